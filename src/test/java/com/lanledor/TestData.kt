/*
 * Helpers shared by tests. offer builds an AppExit with defaults that a test can override, and app
 * builds an App whose images are the app's own mipmap resources. storeConfig writes a whole
 * AdConfig as JSON under ConfigADS.CONFIG_ADS, idle and await drive the main looper, and Answers
 * records callbacks.
 */
package com.lanledor

import android.content.Context
import android.os.Looper
import com.lanledor.config.AdCallback
import com.lanledor.config.ConfigADS
import com.lanledor.config2.AdConfig
import com.lanledor.config2.Ads
import com.lanledor.config2.App
import com.lanledor.config2.AppExit
import com.lanledor.h.setData
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun offer(inApp: Boolean = false, showAds: Boolean = true, onlyAdsMe: Boolean = false, timeClose: Long = 5000, key: String = "BASE64_PUBLISH_KEY") =
    AppExit(bg = "", is_exists = true, is_show_more = true, id = "", isLoading = false, isShowAds = showAds,
        onlyAdsMe = onlyAdsMe, rate = true, in_app = inApp, in_app_close = true, bg_inapp = "", price = "1.99",
        isShowAdsAndInApp = false, timeClose = timeClose, BASE64_PUBLISH_KEY = key)

fun app(id: String) = App(id, "", id, "", "android.resource://com.lanledor.mod/mipmap/banner_250",
    "android.resource://com.lanledor.mod/mipmap/banner_50", "android.resource://com.lanledor.mod/mipmap/banner_250", "", "", "")

fun Context.storeConfig(appExit: AppExit = offer(), ads: Ads = Ads(), apps: ArrayList<App>? = null) =
    setData(ConfigADS.CONFIG_ADS, AdConfig(ads, apps, appExit).toJSON())

/** Runs the main looper's clock forward by ms. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lets background threads (OkHttp, Glide, Audience Network, timers) post back until done holds. */
fun await(seconds: Int = 10, done: () -> Boolean) {
    // Each round advances the looper 50 ms and sleeps 50 ms of real time, so await(3) runs 60
    // rounds, or 3 s of looper time. If done never holds it returns silently and leaves the
    // caller's assertion to fail.
    repeat(seconds * 20) {
        idle(50)
        if (done()) return
        Thread.sleep(50)
    }
}

/** Records each answer of an ad step. */
class Answers : AdCallback {
    /**
     * One entry per answer, so a duplicate answer shows up as an extra element.
     */
    val results = mutableListOf<Boolean>()
    override fun onResult(success: Boolean) {
        results.add(success)
    }
}
