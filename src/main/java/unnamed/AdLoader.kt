/*
 * Loads Google Mobile Ads banners and interstitials into an Activity and reports each outcome
 * through an AdCallback. Each ad unit ID comes from oConfig.ads, chosen by key ("SETTING" or
 * anything else) and keyOldOrNew ("OLD_ID" or anything else). The banner path wraps an AdView in a
 * centered LinearLayout, adds it to the caller's container and starts the load. The interstitial
 * path shares the file-level iad across calls: a finished load fills it and shows it at once, and
 * the full-screen callbacks clear it and report the result.
 */
package unnamed

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanledor.config.AdCallback
import com.lanledor.config2.AdConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Shared across every call to showAdmobInterstitial; while it is non-null, showAdmobInterstitial
 * starts no new load, so a later call does nothing until dismissal or a failure clears it.
 */
private var iad: InterstitialAd? = null
/**
 * Reset to false whenever a load succeeds or fails. It is set to true only right before the else
 * branch in onAdLoaded calls showAdmobInterstitial again, and that branch makes the call only
 * while the flag is false.
 */
private var mAdIsLoading: Boolean = false

/**
 * Converts the display width from pixels to dp, because the adaptive banner size takes a width in
 * dp. For example, 1080 px at density 2.75 gives 392.7, which toInt truncates to 392 dp.
 */
fun getAdSize(context: Activity): AdSize {
    // Determine the screen width to use for the ad width.
    val display = context.windowManager.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)

    val density = outMetrics.density

    val adWidthPixels = outMetrics.widthPixels.toFloat()

    val adWidth = (adWidthPixels / density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
}

/**
 * Any size other than "MEDIUM_RECTANGLE" gets the adaptive anchored size. A null oConfig.ads makes
 * the unit ID null through the safe calls.
 */
fun Activity.showAdmobBanner(
    oConfig: AdConfig,
    key: String,
    keyOldOrNew: String,
    adContainer: ViewGroup,
    size: String,
    onloadAds: AdCallback
) {
    val adView = AdView(this)
    val params = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // The wrapper is added with MATCH_PARENT width, so Gravity.CENTER centres an ad narrower than
    // the container, such as the medium rectangle.
    var ll = LinearLayout(this)
    ll.gravity = Gravity.CENTER
    ll.addView(adView)

    adView.adSize = if (size == "MEDIUM_RECTANGLE") {
        AdSize.MEDIUM_RECTANGLE
    } else {
        getAdSize(this)
    }

    if (key == "SETTING") {
        adView.adUnitId = if (keyOldOrNew == "OLD_ID") {
            oConfig.ads?.banner_setting
        } else {
            oConfig.ads?.banner_setting_new
        }
    } else {
        adView.adUnitId = if (keyOldOrNew == "OLD_ID") {
            oConfig.ads?.banner_main
        } else {
            oConfig.ads?.banner_main_new
        }
    }
    adContainer.addView(ll, params)

    val adRequest = AdRequest.Builder().build()
    adView.loadAd(adRequest)


    adView.adListener = object : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            super.onAdFailedToLoad(adError)
            onloadAds.onResult(false)
        }

        // Only a successful load makes the container visible. A failure leaves its visibility as
        // the caller set it.
        override fun onAdLoaded() {
            super.onAdLoaded()
            onloadAds.onResult(true)
            adContainer.visibility = View.VISIBLE
        }
    }
}

/**
 * Shows the interstitial as soon as it loads instead of keeping it for later. onloadAds gets true
 * after dismissal and false on a load or show failure. If iad is still set from an earlier call,
 * no load starts and onloadAds is never called for this call.
 */
fun Activity.showAdmobInterstitial(
    key: String,
    keyOldOrNew: String,
    oConfig: AdConfig,
    percent: Int,
    onloadAds: AdCallback
) {

    var adRequest = AdRequest.Builder().build()
    var idInters = if (key == "SETTING") {
        if (keyOldOrNew == "OLD_ID") {
            oConfig.ads?.inter_setting
        } else {
            oConfig.ads?.inter_setting_new
        }
    } else {
        if (keyOldOrNew == "OLD_ID") {
            oConfig.ads?.inter_main
        } else {
            oConfig.ads?.inter_main_new
        }
    }

    // iad is non-null only between a finished load and its dismissal or failure to show.
    if (iad == null) {
        InterstitialAd.load(
        this,
        idInters,
        adRequest,
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.e(TAG, "Ad was loaded.")
                iad = interstitialAd
                mAdIsLoading = false
                if (iad != null) {
                    iad?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                Log.e(TAG, "Ad was dismissed.")
                                // Clearing the shared ad here is what lets the next call to
                                // showAdmobInterstitial load a fresh one.
                                iad = null
                                onloadAds.onResult(true)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                                Log.e(TAG, "Ad failed to show.")
                                iad = null
                                onloadAds.onResult(false)
                            }

                            override fun onAdShowedFullScreenContent() {
                                Log.e(TAG, "Ad showed fullscreen content.")
                            }
                        }
                    // show needs the Activity, so the outer receiver is named explicitly; a bare
                    // this here would be the callback object.
                    iad?.show(this@showAdmobInterstitial)
                } else {
                    onloadAds.onResult(false)
                    Log.e(TAG, "Ad wasn't loaded.")
                    if (!mAdIsLoading && iad == null) {
                        mAdIsLoading = true
                        Log.e(TAG, "loadAd")
                        this@showAdmobInterstitial.showAdmobInterstitial(
                            key, keyOldOrNew, oConfig, percent, onloadAds
                        )
                    }
                }

            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                // Clearing iad and the flag lets a later call start a fresh load. The built error
                // string is only logged.
                iad = null
                mAdIsLoading = false
                val error = "domain: ${adError.domain}, code: ${adError.code}, " +
                        "message: ${adError.message}"

                onloadAds.onResult(false)
                Log.e(TAG, "AonAdFailedToLoad." + error)
            }
        })

    }

}
