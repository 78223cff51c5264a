/*
 * Checks the ad paths on a bare Activity: banner fallback across networks, the interstitial
 * loading dialog with a single answer, percentage zero, one answer per Unity and Audience Network
 * interstitial call, the own-apps interstitial and banner built from the config's app list, and
 * native ads. Each test first stores the config it needs with storeConfig and only then builds the
 * manager or calls the ad function. ShadowFbInterstitial replaces the Audience Network
 * interstitial only in the test that asks for it.
 */
package com.lanledor.ad

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanledor.Answers
import com.lanledor.R
import com.lanledor.app
import com.lanledor.await
import com.facebook.ads.CacheFlag
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardData
import com.facebook.ads.RewardedAdListener
import com.lanledor.config.ConfigADS
import com.lanledor.config2.AdConfig
import com.lanledor.config2.Ads
import com.lanledor.config2.getAdConfig
import com.lanledor.idle
import com.lanledor.offer
import com.lanledor.storeConfig
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import unnamed.showFacebookInterstitial
import unnamed.showUnityInterstitial
import unnamed.interstitialAd
import java.util.EnumSet

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        // An empty game id by default; tests that need Unity initialize it again with "game".
        UnityAds.initialize(activity, "")
    }

    private fun bannerChain(ads: Ads): RelativeLayout {
        activity.storeConfig(offer(showAds = true), ads)
        AdManager(activity).showMainBanner(container, ConfigADS.Size.BANNER)
        val adView = container.getChildAt(0)
        // The progress view shows at once; the chain is finished when it turns GONE, and the ad
        // slot is then visible.
        assertEquals(View.VISIBLE, adView.findViewById<View>(R.id.lnProcess).visibility)
        await { adView.findViewById<View>(R.id.lnProcess).visibility == View.GONE }
        assertEquals(View.VISIBLE, adView.findViewById<View>(R.id.rlAds).visibility)
        return adView.findViewById<RelativeLayout>(R.id.rlAds)
    }

    @Test
    fun bannerChainFallsThroughToUnity() {
        UnityAds.initialize(activity, "game")
        // Only the Audience Network and Unity ids are set, with c_id matching the "game" id Unity
        // was started with.
        val inner = bannerChain(Ads().apply { fb_banner_main = "fb"; c_id = "game"; c_banner_main = "unity-banner" })
        // AdMob old id, Audience Network and AdMob new id each left a failed slot; Unity's banner fills the last.
        assertEquals(4, inner.childCount)
    }

    @Test
    fun bannerChainStopsAtTheFirstNetworkThatLoads() {
        val inner = bannerChain(Ads().apply { banner_main = "admob-banner" })
        // With an AdMob id that loads on its first try, only one slot is added.
        assertEquals(1, inner.childCount)
    }

    @Test
    fun interstitialChainShowsLoadingThenAnswersOnce() {
        activity.storeConfig(offer(showAds = true), Ads().apply { inter_main = "admob-inter" })
        val answers = Answers()
        // 100 is the percentage that the next test sets to zero.
        AdManager(activity).showMainInterstitial(100, answers)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // Running the looper lets the ad finish: the loading dialog is dismissed and exactly one
        // true answer arrives.
        idle()
        assertFalse(loading.isShowing)
        assertEquals(listOf(true), answers.results)
    }

    @Test
    fun interstitialPercentageZeroNeverTriesANetwork() {
        activity.storeConfig(offer(showAds = true), Ads().apply { inter_main = "admob-inter" })
        val manager = AdManager(activity)
        val answers = Answers()
        // Each of the 1000 calls must still answer, yet no loading dialog is ever created.
        repeat(1000) { manager.showMainInterstitial(0, answers) }
        assertEquals(1000, answers.results.size)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun interstitialSecondPassLeavesNoDialogBehind() {
        // With onlyAdsMe on, twelve rounds each give one answer and leave no dialog showing.
        activity.storeConfig(offer(showAds = true, onlyAdsMe = true), Ads().apply { inter_main = "admob-inter" })
        val manager = AdManager(activity)
        repeat(12) {
            val answers = Answers()
            manager.showMainInterstitial(100, answers)
            idle()
            assertEquals(1, answers.results.size)
            assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        }
    }

    @Test
    fun unityInterstitialAnswersEachCallOnce() {
        UnityAds.initialize(activity, "game")
        val notReady = Answers()
        // Without c_inter_main this call must still answer true once.
        activity.showUnityInterstitial("MAIN", AdConfig(Ads().apply { c_id = "game" }, null, offer()), 100, notReady)
        val config = AdConfig(Ads().apply { c_id = "game"; c_inter_main = "unity-inter" }, null, offer())
        val calls = List(3) { Answers() }
        // Two calls before the looper runs and one after; each must end with exactly one true
        // answer.
        activity.showUnityInterstitial("MAIN", config, 100, calls[0])
        activity.showUnityInterstitial("MAIN", config, 100, calls[1])
        idle()
        activity.showUnityInterstitial("MAIN", config, 100, calls[2])
        idle()
        assertEquals(listOf(true), notReady.results)
        calls.forEach { assertEquals(listOf(true), it.results) }
    }

    @Test
    @Config(shadows = [ShadowFbInterstitial::class], instrumentedPackages = ["com.facebook.ads.InterstitialAd"])
    fun audienceNetworkInterstitialShowsItsOwnAdAndAnswersOnce() {
        val config = AdConfig(Ads().apply { fb_inter_main = "fb-inter" }, null, offer())
        val answers = Answers()
        activity.showFacebookInterstitial(config, "MAIN", 100, answers)
        // first is the ad the first call made; the listener map is keyed by ad, so the first
        // call's listener is fetched through it.
        val first = interstitialAd!!
        activity.showFacebookInterstitial(config, "MAIN", 100, Answers())
        val listener = ShadowFbInterstitial.listeners.getValue(first)
        listener.onAdLoaded(first)
        // Loading the first ad shows it and nothing else.
        assertEquals(listOf(first), ShadowFbInterstitial.shown)
        listener.onAdClicked(first)
        listener.onInterstitialDismissed(first)
        // A click followed by a dismiss still gives only one answer.
        assertEquals(listOf(true), answers.results)
    }

    @Test
    fun ownInterstitialShowsAnAppNotInstalledAndOpensItsStorePage() {
        activity.storeConfig(apps = arrayListOf(app("com.other.game")))
        val answers = Answers()
        activity.getAdConfig().showInterstitialAd(activity, answers)
        val dialog = ShadowDialog.getLatestDialog()
        val close = dialog.findViewById<View>(R.id.imgClose)
        // The close button starts hidden and must appear within 3 s of looper time.
        assertEquals(View.GONE, close.visibility)
        await(3) { close.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, close.visibility)
        // Clicking the image dismisses the dialog, answers true and opens the market URI for the
        // app id, the same form AppUtils.moreApp uses.
        dialog.findViewById<ImageView>(R.id.bg).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(true), answers.results)
        assertEquals("market://details?id=com.other.game", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun ownAdsAnswerFalseWithoutApps() {
        val answers = Answers()
        activity.getAdConfig().showInterstitialAd(activity, answers)
        activity.getAdConfig().showBannerAd(activity, container, ConfigADS.Size.BANNER, answers)
        // With no apps stored, both the interstitial and the banner answer false.
        assertEquals(listOf(false, false), answers.results)
    }

    @Test
    fun ownBannerPutsTheImageInTheContainer() {
        activity.storeConfig(apps = arrayListOf(app("com.other.game")))
        val answers = Answers()
        activity.getAdConfig().showBannerAd(activity, container, ConfigADS.Size.BANNER, answers)
        await { answers.results.isNotEmpty() }
        assertEquals(listOf(true), answers.results)
        // The banner image is set as the container's background.
        assertNotNull(container.background)
    }

    @Test
    fun admobNativeFillsTheTemplateElseLeavesIt() {
        val proCess = View(activity)
        activity.storeConfig(ads = Ads().apply { admod_native = "native-unit" })
        NativeAdManager(activity).nativeAd(activity, container, proCess)
        idle()
        // With admod_native set, the template's body text ends up as the unit id and the progress
        // view is hidden.
        assertEquals("native-unit", container.findViewById<TextView>(R.id.ad_body).text)
        assertEquals(View.GONE, proCess.visibility)

        val template = FrameLayout(activity)
        val proCess2 = View(activity)
        activity.storeConfig(ads = Ads())
        NativeAdManager(activity).nativeAd(activity, template, proCess2)
        idle()
        // Without a unit id nothing is added to the template, yet the progress view still hides.
        assertEquals(0, template.childCount)
        assertEquals(View.GONE, proCess2.visibility)
    }

    @Test
    fun audienceNetworkNativeReportsFalseOnceOnErrorAndWithAdsOff() {
        activity.storeConfig(offer(showAds = true), Ads().apply { fb_native_banner = "fb-native" })
        val answers = Answers()
        NativeAdManager2(activity).loadBanner(container, answers)
        await { answers.results.isNotEmpty() }
        // Runs 2 more seconds so a late second answer would show up.
        await(2) { false }
        assertEquals(listOf(false), answers.results)

        activity.storeConfig(offer(showAds = false))
        val answersOff = Answers()
        NativeAdManager2(activity).loadBanner(container, answersOff)
        // With ads off, the answer is false at once, without awaiting anything.
        assertEquals(listOf(false), answersOff.results)
    }
}

/** Audience Network's interstitial without its network: keeps each ad's listener and records the ads shown. */
@Implements(InterstitialAd::class)
class ShadowFbInterstitial {
    /**
     * The Audience Network ad this shadow belongs to, used as the key for its listener.
     */
    @RealObject lateinit var ad: InterstitialAd

    @Implementation
    fun buildLoadAdConfig() = object : InterstitialAd.InterstitialAdLoadConfigBuilder {
        // Keeps each ad's listener so a test can call onAdLoaded and the rest itself.
        override fun withAdListener(listener: InterstitialAdListener) = apply { listeners[ad] = listener }
        override fun withRewardedAdListener(listener: RewardedAdListener?) = this
        override fun withRewardData(data: RewardData?) = this
        override fun withBid(bid: String?) = this
        override fun withCacheFlags(flags: EnumSet<CacheFlag>?) = this
        override fun build() = object : InterstitialAd.InterstitialLoadAdConfig {}
    }

    @Implementation
    fun loadAd(config: InterstitialAd.InterstitialLoadAdConfig) {}

    @Implementation
    fun show() = shown.add(ad)

    companion object {
        // Shared by all instances and never cleared, so entries from earlier tests remain.
        val listeners = mutableMapOf<InterstitialAd, InterstitialAdListener>()
        val shown = mutableListOf<InterstitialAd>()
    }
}
