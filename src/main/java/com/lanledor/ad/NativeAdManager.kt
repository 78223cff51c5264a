/*
 * Fills a ViewGroup with an AdMob native ad, in some cases after first showing a cross-promotion
 * banner there. The config and the native unit id are read once at construction from the given
 * Context. When onlyAdsMe is set, about half the calls go through showBannerAd first. Its callback
 * requests the native ad whatever the banner's result. The progress view passed in is hidden when
 * the native ad loads or fails.
 */
package com.lanledor.ad

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.lanledor.R
import com.lanledor.config.AdCallback
import com.lanledor.config2.AdConfig
import com.lanledor.config2.getAdConfig
import com.google.android.gms.ads.formats.UnifiedNativeAd
import kotlin.random.Random

class NativeAdManager(c: Context) {
    var oConfig: AdConfig
    private var ADMOB_AD_UNIT_ID = ""


    var context = c
    private var nativeAd: UnifiedNativeAd? = null


    fun nativeAd(ctx: Activity, template: ViewGroup, proCess: View) {
        if (oConfig.app_exists.onlyAdsMe) {
            // nextInt(0, 100) yields 0 to 99; the 50 even values choose the banner path.
            if (Random.nextInt(0, 100) % 2 == 0) {
                oConfig.showBannerAd(
                    context,
                    template,
                    "MEDIUM_RECTANGLE",
                    object : AdCallback {
                        override fun onResult(ads: Boolean) {
                             // Fires again on every banner click, so each click also starts a new
                             // native ad load.
                             showNativeAd(ctx, template, proCess)
                        }
                    })

            } else {
                showNativeAd(ctx, template, proCess)
            }
        } else {
            showNativeAd(ctx, template, proCess)
        }
    }

    // Loads an AdMob native ad into template and hides proCess; a failed load leaves template as it is
    fun showNativeAd(ctx: Activity, template: ViewGroup, proCess: View) {
        AdLoader.Builder(ctx, ADMOB_AD_UNIT_ID)
            .forUnifiedNativeAd { ad ->
                nativeAd = ad
                // Inflated without attaching, so removeAllViews can clear earlier content before
                // this view is added.
                val adView = LayoutInflater.from(ctx).inflate(R.layout.admob_native_unit, template, false)
                populateUnifiedNativeAdView(ad, adView)
                template.removeAllViews()
                template.addView(adView)
                proCess.visibility = View.GONE
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    proCess.visibility = View.GONE
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: View
    ) {
        adView.findViewById<TextView>(R.id.ad_headline).text = nativeAd.headline
        adView.findViewById<TextView>(R.id.ad_body).text = nativeAd.body
        adView.findViewById<Button>(R.id.ad_call_to_action).text = nativeAd.callToAction
        // A null icon sets a null drawable, leaving the icon view empty.
        adView.findViewById<ImageView>(R.id.ad_app_icon).setImageDrawable(nativeAd.icon?.drawable)
    }

    /**
     * Runs after the property initializers, so it replaces the empty ADMOB_AD_UNIT_ID; later
     * config changes are not read again.
     */
    init {
        oConfig = c.getAdConfig()
        ADMOB_AD_UNIT_ID = oConfig.ads.admod_native
    }

}
