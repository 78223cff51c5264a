package com.lanledor.mod

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The app's host here: Robolectric starts the manifest's application, then LaunchActivity, and
 * follows the activities each screen starts, printing every screen it reaches. A screen that leads
 * nowhere by itself is left with its close button once that shows, as a user would.
 * Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        // Robolectric's MediaPlayer plays what it has media info for: give R.raw.mix a length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        // setup() drives the activity through create, start and resume, so the first screen is
        // fully up before it settles.
        var activity: Activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        while (true) {
            settle()
            print(activity)
            // A screen that started nothing gets one click on its close button and is checked once
            // more; if it still starts nothing, the walk ends.
            val next = shadowOf(activity).nextStartedActivity ?: run {
                activity.findViewById<View>(R.id.btnClose)?.takeIf { it.isShown }?.performClick()
                shadowOf(activity).nextStartedActivity
            } ?: break
            println("-> ${next.component?.className}")
            // The started intent is passed on, so each screen gets the extras it was launched
            // with.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    /** Lets the config fetch answer and the screen's timers run. */
    private fun settle() {
        // 50 rounds of a 100 ms real sleep and 200 ms of looper time come to 5 s of wall clock and
        // 10 s of main-looper time.
        repeat(50) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    private fun print(activity: Activity) {
        println("== ${activity.javaClass.name}")
        printViews(activity.window.decorView, "  ")
        // Only the newest dialog is printed, and only while it is showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("  dialog:")
            printViews(it.window!!.decorView, "    ")
        }
    }

    private fun printViews(view: View, indent: String) {
        if (!view.isShown) return
        // Ids above 0x7f000000 belong to the app; views without an id and framework ids are not
        // printed, but their children still are.
        if (view.id != View.NO_ID && view.id > 0x7f000000) {
            val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
            println("$indent${view.resources.getResourceEntryName(view.id)} ${view.javaClass.simpleName}$text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
    }
}
