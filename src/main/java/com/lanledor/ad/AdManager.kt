/*
 * Shows banner and interstitial ads for an Activity by running fallback chains across the AdMob,
 * Facebook and Unity show calls. The constructor loads one AdConfig into oConfig and may overwrite
 * its app_exists.isShowAds flag from a stored in-app marker, and every later method reads that
 * shared object. A banner goes from showBanner through an optional showBannerAd draw into
 * showNetworkBanner. showNetworkBanner inflates a placeholder with a shimmer and passes its inner
 * container down the chain until a step reports a load. An interstitial goes from showInterstitial
 * into showNetworkInterstitial, which is gated by the isShowAds flag and a percentage draw. Each
 * step starts only from the previous step's AdCallback, and results reach the caller through
 * onResult.
 */
package com.lanledor.ad

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.lanledor.R
import com.lanledor.h.getData
import com.lanledor.h.toast
import com.lanledor.config.AdCallback
import com.lanledor.config2.getAdConfig
import com.lanledor.config2.AdConfig
import kotlin.random.Random
import unnamed.showAdmobBanner
import unnamed.showAdmobInterstitial
import unnamed.showFacebookBanner
import unnamed.showFacebookInterstitial
import unnamed.showUnityBanner
import unnamed.showUnityInterstitial

/**
 * The Activity is kept because it serves as both the context that inflates views and the receiver
 * of every show and toast extension call below.
 */
class AdManager(var context: Activity) {
    /**
     * It is assigned once in init, and the isShowAds flag inside it decides whether
     * showNetworkBanner and showNetworkInterstitial do anything at all.
     */
    var oConfig: AdConfig

    init{
        oConfig=context.getAdConfig()

        // The stored flag is applied only when isShowAdsAndInApp is set. Otherwise isShowAds stays
        // exactly as getAdConfig returned it.
        if(oConfig.app_exists.isShowAdsAndInApp) {
            // This is an exact string match, so only "true" turns ads off. A missing value,
            // "false" or any other text turns them on.
            if(context.getData("INAPP_OK")=="true"){
                oConfig.app_exists.isShowAds=false
            }else{
                oConfig.app_exists.isShowAds=true
            }
        }
    }


    /**
     * Nothing is reported back to the caller. Success shows up only in what ends up inside rlAds.
     */
    fun showBanner(key:String, rlAds:ViewGroup, size:String){
        oConfig.let{ config->
            if(config.app_exists.onlyAdsMe){
                // This is an even/odd draw over 0..99, so showBannerAd gets about half the calls.
                // showNetworkBanner runs only if that banner reports not loaded.
                if(Random.nextInt(0,100) % 2==0){
                    // This path does not test isShowAds here, so the skip for in-app users applies
                    // only through the showNetworkBanner fallback.
                    oConfig.showBannerAd(context,rlAds,size,object:AdCallback{
                        override fun onResult(isAdLoaded: Boolean) {
                            if(!isAdLoaded){
                                showNetworkBanner(key,config,rlAds,size)
                            }
                        }
                    })
                }else{
                    showNetworkBanner(key,config,rlAds,size)
                }
            }else{
                // When onlyAdsMe is off, the network chain is the only source, and it still
                // returns early when isShowAds is false.
                showNetworkBanner(key,config,rlAds,size)
            }
        }
    }


    /**
     * This is a fire-and-forget banner with no network fallback, and the empty callback means a
     * failed load leaves rlAds untouched.
     */
    fun more(rlAds:ViewGroup,size:String){
        // The comparison with true also treats a null chain as false, so the banner is shown only
        // when is_show_more is explicitly true.
        if(oConfig?.app_exists?.is_show_more==true){
            oConfig.showBannerAd(context,rlAds,size,object:AdCallback{
                override fun onResult(isAdLoaded: Boolean) {
                    // nothing to do whether or not the banner was shown
                }
            })
        }
    }


    // Tries the banner networks one after another until one of them loads
    fun showNetworkBanner(key:String, config: AdConfig, rlAds: ViewGroup, size:String){
        // When ads are off, the method returns without touching rlAds, so any views already in it
        // stay and no shimmer is added.
        if(config.app_exists.isShowAds){
            val inflater = LayoutInflater.from(context)
            // Inflating with attachToRoot false takes layout params from rlAds but leaves the
            // explicit addView below to do the attach.
            val adView = inflater.inflate(R.layout.ad, rlAds, false)
            // Only the exact string "MEDIUM_RECTANGLE" picks banner_250. Any other size, including
            // an empty one, gets banner_50.
            if(size=="MEDIUM_RECTANGLE"){
                adView.findViewById<ImageView>(R.id.imgADS).setImageResource(R.mipmap.banner_250)
            }else{
                adView.findViewById<ImageView>(R.id.imgADS).setImageResource(R.mipmap.banner_50)
            }


            // Clearing first means repeated calls on the same rlAds replace the placeholder
            // instead of stacking copies of it.
            rlAds.removeAllViews()
            rlAds.addView(adView)

            // The shimmer stays visible and the inner rlAds stays hidden until a step in the chain
            // reports success, or until showUnityBanner calls back.
            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility= View.VISIBLE
            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).startShimmerAnimation()

            // This R.id.rlAds is the RelativeLayout inside the inflated placeholder, not the rlAds
            // parameter. Every network below renders into it.
            adView.findViewById<RelativeLayout>(R.id.rlAds).visibility= View.GONE

            if(config.ads?.onlyAdmod==true) {
                // With Kotlin's nullable toString, a null ads block makes this toast read
                // "admodnull" instead of throwing.
                context.toast("admod"+config.ads?.banner_main.toString())
                // Order here is showAdmobBanner with OLD_ID, then showFacebookBanner, then
                // showAdmobBanner with NEW_ID, then showUnityBanner. The first success reveals the
                // inner container.
                context.showAdmobBanner(config, key, "OLD_ID", adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                    override fun onResult(isAdLoaded: Boolean) {
                        // Each nested step starts only from the previous callback, so two networks
                        // never load into the container at the same time.
                        if(!isAdLoaded){
                            context.showFacebookBanner(config, adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                                override fun onResult(isAdLoaded: Boolean) {
                                    if(!isAdLoaded){
                                        context.showAdmobBanner(config, key, "NEW_ID", adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                                            override fun onResult(isAdShow: Boolean) {
                                                if(!isAdShow){
                                                    // showUnityBanner receives oConfig, not the config parameter. Its
                                                    // result is ignored, and the container is revealed
                                                    // either way, so the shimmer always stops at the end
                                                    // of the chain.
                                                    context.showUnityBanner(oConfig, key, adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                                                        override fun onResult(b: Boolean) {
                                                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility=
                                                                View.GONE
                                                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                                                            adView.findViewById<RelativeLayout>(R.id.rlAds).visibility=
                                                                View.VISIBLE

                                                        }
                                                    })
                                                }else{
                                                    adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility= View.GONE
                                                    adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                                                    adView.findViewById<RelativeLayout>(R.id.rlAds).visibility= View.VISIBLE
                                                }
                                            }
                                        })
                                    }else{
                                        adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility= View.GONE
                                        adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                                        adView.findViewById<RelativeLayout>(R.id.rlAds).visibility= View.VISIBLE
                                    }
                                }
                            })
                        }else{
                            // Every success branch repeats the same three steps: it hides the
                            // shimmer, stops its animation and shows the inner container. Change
                            // them together.
                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility= View.GONE
                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                            adView.findViewById<RelativeLayout>(R.id.rlAds).visibility= View.VISIBLE
                        }
                    }
                })
            }else{
                // The else branch covers both onlyAdmod false and a null ads block, so Facebook
                // leads whenever onlyAdmod is not explicitly true.
                context.toast("fb"+config.ads?.fb_banner.toString())
                // Order here is showFacebookBanner, then showAdmobBanner with OLD_ID, then
                // showAdmobBanner with NEW_ID, then showUnityBanner. The first success reveals the
                // inner container.
                context.showFacebookBanner(config, adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                    override fun onResult(isAdLoaded: Boolean) {
                        if(!isAdLoaded){
                            context.showAdmobBanner(config, key, "OLD_ID", adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                                override fun onResult(isAdLoaded: Boolean) {
                                    if(!isAdLoaded){
                                        context.showAdmobBanner(config, key, "NEW_ID", adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                                            override fun onResult(isAdShow: Boolean) {
                                                if(!isAdShow){
                                                    context.showUnityBanner(oConfig, key, adView.findViewById<RelativeLayout>(R.id.rlAds), size, object : AdCallback {
                                                        override fun onResult(b: Boolean) {
                                                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility=
                                                                View.GONE
                                                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                                                            adView.findViewById<RelativeLayout>(R.id.rlAds).visibility=
                                                                View.VISIBLE

                                                        }
                                                    })
                                                }else{
                                                    adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility= View.GONE
                                                    adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                                                    adView.findViewById<RelativeLayout>(R.id.rlAds).visibility= View.VISIBLE
                                                }
                                            }
                                        })
                                    }else{
                                        adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility= View.GONE
                                        adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                                        adView.findViewById<RelativeLayout>(R.id.rlAds).visibility= View.VISIBLE
                                    }
                                }
                            })
                        }else{
                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).visibility= View.GONE
                            adView.findViewById<ShimmerFrameLayout>(R.id.lnProcess).stopShimmerAnimation()
                            adView.findViewById<RelativeLayout>(R.id.rlAds).visibility= View.VISIBLE
                        }
                    }
                })
            }
        }
    }

    /**
     * The settings screen always uses the MEDIUM_RECTANGLE size, which also picks the banner_250
     * placeholder image in showNetworkBanner.
     */
    fun showSettingBanner(rlAds:ViewGroup){
        showBanner("SETTING",rlAds, "MEDIUM_RECTANGLE")
    }

    fun showMainBanner(rlAds:ViewGroup, size:String){
        showBanner("MAIN",rlAds, size)
    }


    /**
     * With percentage 100, the draw in showNetworkInterstitial always passes, so only isShowAds
     * and the network results can stop a show.
     */
    fun showSettingInterstitial(callback: AdCallback){
        showInterstitial("SETTING",100,object:AdCallback{
            override fun onResult(isAdLoaded: Boolean) {
                // The wrapper calls hideDialog(true) and then reports true to the caller whatever
                // the inner result was, so callers cannot tell whether an ad appeared.
                hideDialog(true)
                callback.onResult(true)
            }
        })
    }


    /**
     * This is the same as the settings wrapper, except the caller picks the percentage. For
     * example, 25 lets showNetworkInterstitial pass on draws 0 to 24.
     */
    fun showMainInterstitial(percentage:Int,callback: AdCallback){
        showInterstitial("MAIN",percentage,object:AdCallback{
            override fun onResult(isAdLoaded: Boolean) {
                hideDialog(true)
                callback.onResult(true)
            }
        })
    }


    /**
     * The method reads the active network from ConnectivityManager, and a null active network
     * counts as offline.
     */
    fun isNetworkConnected():Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is read twice. The null check on the first read is what the second
        // read's !! relies on.
        return (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected)
    }


    // Tries the interstitial networks one after another until one of them shows
    fun showNetworkInterstitial(key:String,percentage:Int,callback: AdCallback){
        // The draw is 0..99 and passes when it is below percentage. So percentage 30 passes on
        // 30 of the 100 values, 100 or more always passes, and 0 never does.
        val i= Random.nextInt(100)
        // The draw happens before the isShowAds check, so a random number is consumed even when
        // ads are off.
        oConfig.let{ cF->
            if(cF.app_exists.isShowAds){
                if(i<percentage) {
                    check = true
                    // The dialog is shown only when online, but the chain still runs offline and
                    // each network reports its own result.
                    if(isNetworkConnected()){
                        context.showDialog()
                    }
                    if(cF.ads?.onlyAdmod==true) {
                        context.toast("iadmod")
                        // Order here is showAdmobInterstitial with OLD_ID, then showAdmobInterstitial with
                        // NEW_ID, then showFacebookInterstitial, then showUnityInterstitial. A true result
                        // from either showAdmobInterstitial step ends the chain with false.
                        // showFacebookInterstitial succeeding, or reaching showUnityInterstitial, ends with
                        // true.
                        context.showAdmobInterstitial(key, "OLD_ID", cF,percentage,object:AdCallback{
                            override fun onResult(isAdLoaded: Boolean) {
                                if(!isAdLoaded){
                                    context.showAdmobInterstitial(key,"NEW_ID",cF,percentage,object:AdCallback{
                                        override fun onResult(isAdLoaded: Boolean) {
                                            if(!isAdLoaded){
                                                context.showFacebookInterstitial(cF,key,percentage,object:AdCallback{
                                                    override fun onResult(isAdLoaded: Boolean) {
                                                        if(!isAdLoaded){
                                                            context.showUnityInterstitial(key,cF,percentage,object:AdCallback{
                                                                override fun onResult(isAdLoaded: Boolean) {
                                                                    // Unity's own result is ignored, so reaching this
                                                                    // step always completes the chain with true.
                                                                    callback.onResult(true)
                                                                }
                                                            })
                                                        }else{
                                                            callback.onResult(true)
                                                        }
                                                    }
                                                })
                                            }else{
                                                // After this, no later network is tried. The caller
                                                // gets false even though AdMob reported a load.
                                                callback.onResult(false)
                                            }
                                        }
                                    })
                                }else{
                                    callback.onResult(false)
                                }
                            }
                        })
                    }else{
                        context.toast("ifb")
                        // Order here is showFacebookInterstitial, then showAdmobInterstitial with OLD_ID,
                        // then showAdmobInterstitial with NEW_ID, then showUnityInterstitial. Only reaching
                        // showUnityInterstitial ends with true. Any earlier step that succeeds ends the
                        // chain with false.
                        context.showFacebookInterstitial(cF, key, percentage, object : AdCallback {
                            override fun onResult(isAdShow: Boolean) {
                                if(!isAdShow){
                                    context.showAdmobInterstitial(key,"OLD_ID",cF,percentage,object:AdCallback{
                                        override fun onResult(isAdLoaded: Boolean) {
                                            if(!isAdLoaded){
                                                context.showAdmobInterstitial(key,"NEW_ID",cF,percentage,object:AdCallback{
                                                    override fun onResult(isAdLoaded: Boolean) {
                                                        if(!isAdLoaded){
                                                            context.showUnityInterstitial(key,cF,percentage,object:AdCallback{
                                                                override fun onResult(isAdLoaded: Boolean) {
                                                                    callback.onResult(true)
                                                                }
                                                            })
                                                        }else{
                                                            callback.onResult(false)
                                                        }
                                                    }
                                                })
                                            }else{
                                                callback.onResult(false)
                                            }
                                        }
                                    })
                                }else{
                                    callback.onResult(false)
                                }
                            }
                        })
                    }

                }else{
                    // If the draw is at or above percentage, no network is called and no dialog is
                    // shown, and the result is false at once.
                    callback.onResult(false)
                }
            }else{
                // Ads are off, either from the config or because the stored in-app flag is "true",
                // so the callback fires with false right away.
                callback.onResult(false)
            }
        }

    }


    /**
     * The method adds an optional showInterstitialAd draw and one retry of the network chain in
     * front of showNetworkInterstitial.
     */
    fun showInterstitial(key:String,percentage:Int,callback: AdCallback){
        oConfig.let{cF->
            if(cF.app_exists.onlyAdsMe){
                // This is an even/odd draw over 0..99, so showInterstitialAd takes about half of the calls. On
                // that path the caller's callback goes straight to showInterstitialAd, with no fallback here.
                if(Random.nextInt(0,100)  % 2==0){
                    // On this branch there is no network fallback, so whatever showInterstitialAd
                    // reports is the final result.
                    oConfig.showInterstitialAd(context,callback)
                }else{
                    // A false from the first run starts a second run. That run draws a new random
                    // number, so with percentage 30 each run passes separately 30 times in 100.
                    showNetworkInterstitial(key,percentage,object:AdCallback{
                        override fun onResult(isAdShow: Boolean) {
                            if(!isAdShow){
                                // The caller's own callback is passed on, so the second run's
                                // result is final and no third attempt is made.
                                showNetworkInterstitial(key,percentage,callback)
                            }else{
                                callback.onResult(true)
                            }
                        }
                    })
                }
            }else{
                // When onlyAdsMe is off there is no retry, and a single run of
                // showNetworkInterstitial decides the result.
                showNetworkInterstitial(key,percentage,callback)
            }
        }
    }

}
