/*
 * Shows Unity Ads banners and interstitials for an Activity and reports results through an
 * AdCallback. Placement IDs come from oConfig.ads by key ("SETTING" or anything else). Both
 * functions require oConfig.ads to be non-null, since the !! throws otherwise, and report false at
 * once when c_id equals "". The banner path sets a global bottom-center position, starts a load
 * and attaches a listener that places the view on the UI thread. The interstitial path shows only
 * a ready placement, then registers a self-removing listener kept in the file-level listener.
 */
package unnamed

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanledor.config.AdCallback
import com.lanledor.config2.AdConfig
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.IUnityBannerListener
import com.unity3d.services.banners.UnityBanners
import com.unity3d.services.banners.view.BannerPosition
import com.unity3d.services.core.misc.Utilities

/**
 * Top-level var in this package, also used for logging by the AdMob functions. Reassigning it
 * changes the tag for both files.
 */
var TAG = "CADS"
/**
 * Holds the newest interstitial listener; each call to showUnityInterstitial replaces it, and each
 * listener removes itself.
 */
lateinit var listener: IUnityAdsListener

fun Activity.showUnityBanner(oConfig: AdConfig,
                key: String,
                adContainer: ViewGroup,
                size: String,
                onloadAds: AdCallback
                ) {

    if ( oConfig.ads!!.c_id != "") {
        UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER)
        if (key == "SETTING") { UnityBanners.loadBanner(this, oConfig.ads!!.c_banner_setting) } else { UnityBanners.loadBanner(this, oConfig.ads!!.c_banner_main)
        }
        // Captured by this call's listener, so each banner listener owns its own wrapper layout.
        var ll = LinearLayout(this)
        // The listener is set after loadBanner has been called, and each call to showUnityBanner
        // replaces it.
        UnityBanners.setBannerListener(object : IUnityBannerListener {
            override fun onUnityBannerLoaded(placementId: String?, view: View?) {
                // Views may only be changed on the UI thread, so the insertion is posted there.
                Utilities.runOnUiThread {
                    // A view can have only one parent, so a view already attached somewhere is not
                    // added again.
                    if (view?.parent == null) {
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        ll.gravity = Gravity.CENTER
                        ll.addView(view)
                        adContainer.addView(ll, params)
                    }
                }
            }

            override fun onUnityBannerUnloaded(placementId: String?) {

            }

            // Success is reported when the banner shows, not when it loads. Errors report false,
            // and the other events report nothing.
            override fun onUnityBannerShow(placementId: String?) {
                onloadAds.onResult(true)
            }

            override fun onUnityBannerClick(placementId: String?) {

            }

            override fun onUnityBannerHide(placementId: String?) {

            }

            override fun onUnityBannerError(message: String?) {
                onloadAds.onResult(false)
            }

        })
    } else {
        onloadAds.onResult(false)
    }

}

/**
 * onloadAds gets true both when an ad finishes and when no ad is ready, so true alone does not
 * mean an ad was shown.
 */
fun Activity.showUnityInterstitial(key: String,
                oConfig: AdConfig,
                percent: Int,
                onloadAds: AdCallback
                ) {
    if (oConfig.ads!!.c_id != "") {
        var idInters = if (key == "SETTING") oConfig.ads!!.c_inter_setting else oConfig.ads!!.c_inter_main

        // Readiness decides the whole path: a ready placement is shown, and otherwise true is
        // reported immediately.
        if (UnityAds.isReady(idInters)) {
            UnityAds.show(this, idInters);
        } else {
            onloadAds.onResult(true)

            Log.e("UnityAds", "FASE")
            // Nothing is shown, so no listener is registered to report a second time.
            return
        }

        // The listener is registered after show, so Finish or Error events for the shown ad reach
        // it only if they arrive after this point.
        listener = object : IUnityAdsListener {

            override fun onUnityAdsStart(placementId: String?) {
                Log.e("UnityAdsonUnityAdsStart", placementId.toString())
            }

            // finishState is not read, so every finish state reports true.
            override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {
                onloadAds.onResult(true)
                // Removing itself stops this callback from firing for later ads, though the
                // file-level listener still refers to it.
                UnityAds.removeListener(this)
                Log.e("UnityAdsFinish", placementId.toString())
            }

            override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
                onloadAds.onResult(false)
                UnityAds.removeListener(this)
                Log.e("UnityAdsonUnityAdsError", error.toString())
            }

            override fun onUnityAdsReady(zoneId: String?) {
                Log.e("UnityAdsonUnityAdsReady", zoneId.toString())
            }

        }
        // listener is overwritten on each call, but an earlier listener stays registered with
        // UnityAds until its own Finish or Error event removes it.
        UnityAds.addListener(listener)

    } else {
        onloadAds.onResult(false)
    }
}
