/*
 * Fills a container view with either a Facebook Audience Network native ad or the app's own
 * medium-rectangle banner from AdConfig, and reports the outcome through an AdCallback. loadBanner
 * picks the order: when onlyAdsMe is set it may show the own banner first and then call bnShow,
 * otherwise it goes straight to bnShow. bnShow either requests a native ad, whose listener
 * inflates native_ad_unit, binds the ad's text and registers the clickable views, or falls back to
 * showBannerAd. The nativeAd, adView and nativeAdLayout fields are shared between a request and
 * its listener, so a newer request replaces the ad that an older callback compares against.
 */
package com.lanledor.ad

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.lanledor.R
import com.lanledor.config.AdCallback
import com.lanledor.config2.AdConfig
import com.lanledor.config2.getAdConfig
import java.util.ArrayList
import kotlin.random.Random

class NativeAdManager2 {

    /**
     * Read once in the constructor and then consulted on every load for the flags, the placement
     * and the own banner.
     */
    var oConfig: AdConfig
    /**
     * Like adView, this is assigned only inside onAdLoaded, so reading either one before an ad has
     * loaded throws UninitializedPropertyAccessException.
     */
    lateinit var nativeAdLayout:NativeAdLayout
    lateinit var adView:View
    /**
     * Replaced on each bnShow call that requests a native ad; the listener compares incoming ads
     * against it to reject callbacks from older requests.
     */
    lateinit var nativeAd:NativeAd
    var context: Context

    constructor(context: Context) {
        this.context=context
        this.oConfig=context.getAdConfig()
    }


    /**
     * The result passed to onloadAds always comes from bnShow; when the own banner is shown first,
     * its own result is ignored.
     */
    fun loadBanner(
        nativeAdContainer: ViewGroup,
        onloadAds: AdCallback
    ) {
        if(oConfig.app_exists.onlyAdsMe)
        {
            // In about half of the cases, show the own banner first and the native ad afterwards
            if(Random.nextInt(0, 100) % 2 == 0)
            {
                oConfig.showBannerAd(context, nativeAdContainer, "MEDIUM_RECTANGLE", object : AdCallback {
                    override fun onResult(b: Boolean) {
                        // Runs whether or not the own banner showed. If the native ad then loads,
                        // it clears the container and replaces that banner.
                        bnShow(nativeAdContainer, onloadAds)
                    }
                })
            }
            else
            {
                bnShow(nativeAdContainer, onloadAds)
            }
        }
        else
        {
            bnShow(nativeAdContainer, onloadAds)
        }
    }

    /**
     * When ads are disabled, the else branch shows the own banner and reports its result.
     */
    fun bnShow(
        nativeAdContainer: ViewGroup,
        onloadAds: AdCallback,
    ) {
        if (oConfig.app_exists.isShowAds) {

            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                // Debuggable builds of the app use a fixed placeholder placement instead of the
                // configured fb_native_banner.
                nativeAd = NativeAd(context, "YOUR_PLACEMENT_ID")
            else
                nativeAd = NativeAd(context, oConfig.ads.fb_native_banner)

            // Create a NativeAdListener to receive callbacks from the ad loader
            // Setup callbacks for image download, impression, and click events
            val nativeAdListener: NativeAdListener = object : NativeAdListener {
                override fun onError(
                    ad: Ad,
                    adError: AdError
                ) { // Ad error callback
                    // A failed load reports false and leaves the container untouched, so whatever
                    // it already held stays visible.
                    onloadAds.onResult(false)
                }

                override fun onAdLoaded(ad: Ad) {
                    try {
                        // A callback for an ad other than the current nativeAd, for example one
                        // from an earlier bnShow call, returns without touching the views or
                        // calling onloadAds.
                        if (ad != nativeAd) {
                            return
                        }
                        val inflater = LayoutInflater.from(context)

                        // Add the Audience Network ad to the native ad view
                        adView = inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false)


                        // Create native UI using the ad metadata.
                        nativeAdLayout = adView.findViewById(R.id.nativeAdLayout)


                        // Clearing first keeps repeated loads, or an own banner shown earlier,
                        // from stacking views in the container.
                        nativeAdContainer.removeAllViews()
                        nativeAdContainer.addView(adView)

                        // Renders native ads onto the view
                        val nativeAdIcon: ImageView =
                            adView.findViewById(R.id.native_ad_icon)

                        val nativeAdTitle: TextView =
                            adView.findViewById(R.id.native_ad_title)

                        // Create media view
                        val nativeAdMedia: MediaView = adView.findViewById(R.id.native_ad_media)

                        // Create social context
                        val nativeAdSocialContext: TextView =
                            adView.findViewById(R.id.native_ad_social_context)

                        // Create sponsored label
                        val sponsoredLabel: TextView =
                            adView.findViewById(R.id.native_ad_sponsored_label)

                        // Create body text
                        val nativeAdBody: TextView =
                            adView.findViewById(R.id.native_ad_body)

                        // Create call-to-action button
                        val nativeAdCallToAction: Button =
                            adView.findViewById(R.id.native_ad_call_to_action)

                        // Set the Text.
                        nativeAdTitle.text = nativeAd.advertiserName
                        nativeAdBody.text = nativeAd.adBodyText
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        nativeAdCallToAction.visibility =
                            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                        nativeAdCallToAction.text = nativeAd.adCallToAction
                        nativeAdSocialContext.text = nativeAd.adSocialContext
                        sponsoredLabel.text = nativeAd.sponsoredTranslation

                        // Create a AdOptionsView and add it
                        val adOptionsView =
                            AdOptionsView(context, nativeAd, nativeAdLayout)
                        // The options view goes into the freshly inflated adView, so each
                        // successful load carries exactly one of them.
                        val adChoicesContainer: LinearLayout = adView.findViewById(R.id.ad_choices_container)
                        adChoicesContainer.addView(adOptionsView)

                        // Register the clickable views with the SDK
                        val clickableViews: MutableList<View> = ArrayList()
                        clickableViews.add(nativeAdIcon)
                        clickableViews.add(nativeAdTitle)
                        clickableViews.add(nativeAdMedia)
                        clickableViews.add(nativeAdSocialContext)
                        clickableViews.add(nativeAdBody)
                        clickableViews.add(nativeAdCallToAction)
                        // Hands adView, the media view and the icon to the SDK and makes only the
                        // six listed views clickable; the sponsored label is left out.
                        nativeAd.registerViewForInteraction(
                            adView, nativeAdMedia, nativeAdIcon, clickableViews
                        )
                        // Success is reported only after every lookup, binding and registration
                        // step has finished without throwing.
                        onloadAds.onResult(true)
                    } catch (e: Exception) {
                        // Any exception during inflation, lookup or binding is logged and reported
                        // as false. This includes a missing id, which returns null into a non-null
                        // type, and a view of the wrong class.
                        e.printStackTrace()
                        onloadAds.onResult(false)
                    }
                }

                // Click, impression and media-download events are ignored, so onloadAds hears only
                // about load success or failure.
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
                override fun onMediaDownloaded(ad: Ad) {}
            }

            // Request an ad
            nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                    .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                    .withAdListener(nativeAdListener)
                    .build()
            )
        } else {
            oConfig.showBannerAd(context, nativeAdContainer, "MEDIUM_RECTANGLE", object : AdCallback {
                override fun onResult(b: Boolean) {
                    onloadAds.onResult(b)
                }
            })
        }
    }

    companion object{
        protected val TAG: String = NativeAdManager2::class.java.simpleName
    }

}
