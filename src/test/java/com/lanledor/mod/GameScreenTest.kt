/*
 * Robolectric tests that drive the game screen inside MainActivity, the rate dialog and its stored
 * count, the app notification, the stored ad config and back navigation with a result. Screen
 * tests build their own activity and reach GameFragment as the primary fragment of the
 * NavHostFragment; config and notification tests work on the shared application. The ad stubs post
 * their callbacks to the main looper, so the tests call idle after a step before asserting on its
 * outcome. Those stubs accept any non-empty unit id, which is why the banner test stores one
 * before launch.
 */
package com.lanledor.mod

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.lanledor.Answers
import com.lanledor.config2.AdConfig
import com.lanledor.config2.Ads
import com.lanledor.config2.getAdConfig
import com.lanledor.h.getData
import com.lanledor.h.sendNotification
import com.lanledor.h.setData
import com.lanledor.h.showRate
import com.lanledor.h.showRateDialog
import com.lanledor.h.toObject
import com.lanledor.idle
import com.lanledor.mod.game.GameFragment
import com.lanledor.offer
import com.lanledor.storeConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class GameScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Robolectric's MediaPlayer shadow rejects a data source it has no media info for, so every
     * source is given a length of 500 ms and no preparation delay.
     */
    @Before
    fun giveMixALength() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }

    /**
     * The cast fails if the container with this id holds anything other than a NavHostFragment.
     */
    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun gameScreenShowsBannerAndArrowGifAfterInterstitial() {
        // The config is stored before the activity is built, so the screen starts with ads on and
        // a non-empty banner id; with an empty id the ad stubs would report a failed load instead.
        app.storeConfig(offer(showAds = true), Ads().apply { banner_main = "main-banner" })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = navHost(controller.get()).childFragmentManager.primaryNavigationFragment as GameFragment
        idle()
        val player = fragment.mediaPlayer!!
        assertTrue(player.isPlaying)
        val adView = fragment.binding.rlAds.getChildAt(0)
        // The loading view being gone while the ad container shows means the stubbed banner
        // reported loaded.
        assertEquals(View.GONE, adView.findViewById<View>(com.lanledor.R.id.lnProcess).visibility)
        assertEquals(View.VISIBLE, adView.findViewById<RelativeLayout>(com.lanledor.R.id.rlAds).visibility)

        fragment.binding.imgRight.performClick()
        idle(1000)
        // Glide keeps its request in this view tag, and the request's text lists its model;
        // matching the id followed by a comma keeps an id like 12 from matching 123.
        val request = fragment.binding.img.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue(request.toString(), request.toString().contains("model=${R.mipmap.i_right},"))
        controller.destroy()
        // Destroying the activity must release the player, since END is the state a released
        // MediaPlayer ends in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    private fun rateDialog(activity: Activity): Dialog {
        activity.showRateDialog()
        // The shadow returns the dialog most recently shown, so each call hands back the dialog
        // just opened.
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun threeStarsOrMoreCountRateUpAndOpenTheStore() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // RATE goes from unset to "1" after this first press and to "2" after the second with e5
        // picked, so it counts qualifying presses rather than holding a star number.
        rateDialog(activity).findViewById<View>(com.lanledor.R.id.rate).performClick()
        assertEquals("1", activity.getData("RATE"))
        val dialog = rateDialog(activity)
        dialog.findViewById<View>(com.lanledor.R.id.e5).performClick()
        dialog.findViewById<View>(com.lanledor.R.id.rate).performClick()
        assertEquals("2", activity.getData("RATE"))
        assertFalse(dialog.isShowing)
        // nextStartedActivity pops the intent; its data is the store page for this package.
        assertEquals("market://details?id=com.lanledor.mod", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun oneOrTwoStarsOnlyClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = rateDialog(activity)
        dialog.findViewById<View>(com.lanledor.R.id.e2).performClick()
        dialog.findViewById<View>(com.lanledor.R.id.rate).performClick()
        assertFalse(dialog.isShowing)
        // An unset key reads back as an empty string, so this shows the two-star press stored
        // nothing.
        assertEquals("", activity.getData("RATE"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun rateAtFourShowsNoDialogAndAnswers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With the stored count at 4, showRate answers true at once and opens no dialog;
        // Robolectric resets the latest dialog between tests, so null here means none was shown in
        // this test.
        activity.setData("RATE", "4")
        val answers = Answers()
        activity.showRate(answers)
        assertEquals(listOf(true), answers.results)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun notificationOpensTheGivenClass() {
        app.sendNotification(MainActivity::class.java)
        // single fails on zero or several notifications, so exactly one must have been posted.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentTitle)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        // Apps targeting Android 12 or later must state a PendingIntent's mutability, and this one
        // must be immutable.
        assertTrue(notification.contentIntent.isImmutable)
    }

    @Test
    fun storedConfigElseDefaultAndJsonRoundTrip() {
        // Before anything is stored, the default config has in_app true and an empty c_id.
        assertTrue(app.getAdConfig().app_exists.in_app)
        assertEquals("", app.getAdConfig().ads.c_id)
        val config = AdConfig(Ads().apply { c_id = "7" }, arrayListOf(com.lanledor.app("x.y")), offer(inApp = false))
        // storeConfig takes the offer, the ads and the app list as separate parts, and getAdConfig
        // must give them back equal.
        app.storeConfig(config.app_exists, config.ads, config.apps)
        val stored = app.getAdConfig()
        assertEquals(config.app_exists, stored.app_exists)
        assertEquals(config.apps, stored.apps)
        assertEquals("7", config.toJSON().toObject<AdConfig>().ads.c_id)
    }

    @Test
    fun gobackHandsDataBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = navHost(activity).navController
        // A second fragment destination with id 42 is added to the live graph at runtime, so
        // navigate(42) resolves without an entry in the graph resource.
        val second = FragmentNavigator.Destination(navController.navigatorProvider.getNavigator(FragmentNavigator::class.java))
        second.id = 42
        second.setClassName(GameFragment::class.java.name)
        navController.graph.addDestination(second)
        val first = navHost(activity).childFragmentManager.primaryNavigationFragment as GameFragment
        first.navigate(42, Bundle())
        idle()
        (navHost(activity).childFragmentManager.primaryNavigationFragment as GameFragment).goback("done")
        idle()
        // After goback the controller is back on the start destination, and that entry's saved
        // state holds "done" under REQUEST_KEY.
        assertEquals(R.id.gameFragment, navController.currentDestination?.id)
        assertEquals("done", navController.currentBackStackEntry?.savedStateHandle?.get<String>(BaseFragment.REQUEST_KEY))
    }
}
