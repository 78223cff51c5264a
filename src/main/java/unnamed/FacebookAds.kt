package unnamed

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.lanledor.config.AdCallback
import com.lanledor.config2.AdConfig

/**
 * Shared top-level slots: each showFacebookBanner or showFacebookInterstitial call overwrites
 * them, so only the most recent banner or interstitial stays reachable here.
 */
var adView: AdView? = null
var interstitialAd: InterstitialAd? = null

fun Context.showFacebookBanner(
    adConfig: AdConfig,
    viewGroup: ViewGroup,
    size: String,
    onloadAds: AdCallback
) {

    // Any size other than "MEDIUM_RECTANGLE" falls back to the main banner id and a 50dp-high
    // banner, so a misspelled size still loads the small banner.
    val adId = if (size == "MEDIUM_RECTANGLE") adConfig.ads?.fb_banner else adConfig.ads?.fb_banner_main

    val adSize =
        if (size == "MEDIUM_RECTANGLE") AdSize.RECTANGLE_HEIGHT_250 else AdSize.BANNER_HEIGHT_50

    adView = AdView(this, adId, adSize)
    val adsParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    val adsLinear = LinearLayout(this)
    adsLinear.gravity = Gravity.CENTER
    adsLinear.addView(adView!!)
    // The banner sits in its own centered LinearLayout that fills the parent's width and wraps its
    // height.
    viewGroup.addView(adsLinear, adsParams)
    val buildAdd =
        adView!!.buildLoadAdConfig().withAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                onloadAds.onResult(false)
                Log.e("onError", adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // The container is made visible only once an ad has loaded, so callers can keep it
                // hidden until then.
                viewGroup.visibility = View.VISIBLE
                onloadAds.onResult(true)
            }

            override fun onAdClicked(ad: Ad) = Unit

            override fun onLoggingImpression(ad: Ad) = Unit

        }).build()

    adView!!.loadAd(buildAdd)
}

fun Context.showFacebookInterstitial(
    adConfig: AdConfig,
    key: String?,
    percent: Int,
    onloadAds: AdCallback
) {
    // Throws if adConfig.ads is null; any key other than "SETTING", including null, uses
    // fb_inter_main.
    val adId = if (key == "SETTING") adConfig.ads!!.fb_inter else
        adConfig.ads!!.fb_inter_main
    interstitialAd = InterstitialAd(this, adId)

    val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
        private val TAG = "KISSAdsFB"
        // The ad this listener loads; a later showFacebookInterstitial call puts a newer one in the
        // shared slot.
        private val ownAd = interstitialAd!!
        override fun onInterstitialDisplayed(ad: Ad) {
            // Interstitial ad displayed callback
            Log.e(TAG, "Interstitial ad displayed.")
        }

        // Only dismissal reports true; a click is followed by the dismissal.
        override fun onInterstitialDismissed(ad: Ad) {
            // Interstitial dismissed callback
            onloadAds.onResult(true)
            Log.e(TAG, "Interstitial ad dismissed.")
        }

        override fun onError(ad: Ad, adError: AdError) {
            // Ad error callback
            onloadAds.onResult(false)
            Log.e(TAG, "Interstitial ad failed to load: " + adError.errorMessage)
        }

        override fun onAdLoaded(ad: Ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!")
            // Show the ad
            ownAd.show()
        }

        override fun onAdClicked(ad: Ad) {
            // Ad clicked callback
            Log.d(TAG, "Interstitial ad clicked!")
        }

        override fun onLoggingImpression(ad: Ad) {
            // Ad impression logged callback
            Log.d(TAG, "Interstitial ad impression logged!")
        }
    }

    interstitialAd!!.loadAd(
        interstitialAd!!.buildLoadAdConfig()
            .withAdListener(interstitialAdListener)
            .build()
    )
}
