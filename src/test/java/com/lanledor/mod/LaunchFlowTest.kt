/*
 * Robolectric tests of the start-up route and of the subscription screen InappAC. LaunchActivity
 * fetches the ad config through AndroidNetworking, whose client is replaced before each test by
 * one that sends every request to a local MockWebServer, and then starts MainActivity or InappAC.
 * Each test queues the server's answer before launching, and reads the started class through
 * launch. Unity readiness and the stored config show what start-up did with a fetched or a failed
 * config, and INAPP_OK shows what a purchase attempt left behind.
 */
package com.lanledor.mod

import android.view.View
import com.androidnetworking.AndroidNetworking
import com.lanledor.await
import com.lanledor.config.ConfigADS
import com.lanledor.config2.AdConfig
import com.lanledor.config2.Ads
import com.lanledor.config2.getAdConfig
import com.lanledor.h.getData
import com.lanledor.h.setData
import com.lanledor.idle
import com.lanledor.offer
import com.lanledor.storeConfig
import com.unity3d.ads.UnityAds
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets its own server; calling url on it
     * starts it.
     */
    private val server = MockWebServer()

    @Before
    fun routeConfigFetchToLocalServer() {
        val local = server.url("/")
        // The interceptor keeps the path but swaps scheme, host and port, so the app's own config
        // address reaches the local server and its path can be checked.
        AndroidNetworking.initialize(app, OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(local.host).port(local.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // The Unity stub keeps the game id in a static field, so it is cleared here to keep one
        // test's start-up from leaving placements ready for the next.
        UnityAds.initialize(app, "")
    }

    /**
     * Shutting down after each test frees the server's port.
     */
    @After
    fun stopServer() = server.shutdown()

    /**
     * Builds a LaunchActivity, passes await a check for a started intent, then pops that intent
     * and returns its class name, or null if nothing started.
     */
    private fun launch(): String? {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        await { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun fetchedConfigIsStoredStartsUnityAndRoutesByInApp() {
        server.enqueue(MockResponse().setBody(AdConfig(Ads().apply { c_id = "4242" }, null, offer(inApp = false)).toJSON()))
        assertEquals(MainActivity::class.java.name, launch())
        // The config is fetched from this path; takeRequest returns the first request the server
        // recorded.
        assertEquals("/ads/fnf.json", server.takeRequest().path)
        assertEquals("4242", app.getAdConfig().ads.c_id)
        // The Unity stub reports ready only for a non-empty game id, so this shows start-up
        // initialized Unity after the successful fetch.
        assertTrue(UnityAds.isReady("banner"))

        // A second launch in the same test sees only its own intent, since the first one was
        // popped.
        server.enqueue(MockResponse().setBody(AdConfig(Ads(), null, offer(inApp = true)).toJSON()))
        assertEquals(InappAC::class.java.name, launch())
    }

    @Test
    fun failedFetchKeepsStoredConfigElseDefault() {
        // With nothing stored and the fetch failing, the default config, whose in_app is true,
        // sends start-up to InappAC, and nothing is written.
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(InappAC::class.java.name, launch())
        assertEquals("", app.getData(ConfigADS.CONFIG_ADS))
        assertFalse(UnityAds.isReady("banner"))

        // With INAPP_OK "true" the route is MainActivity even though the body cannot be parsed.
        app.setData("INAPP_OK", "true")
        server.enqueue(MockResponse().setBody("not json"))
        assertEquals(MainActivity::class.java.name, launch())

        app.setData("INAPP_OK", "false")
        // A stored config with in_app false survives a failed fetch and sends start-up to
        // MainActivity.
        app.storeConfig(offer(inApp = false))
        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals(MainActivity::class.java.name, launch())
        assertFalse(app.getAdConfig().app_exists.in_app)
    }

    @Test
    fun subscriptionScreenCloseShowsAfterTimeCloseAndLeadsToMain() {
        app.storeConfig(offer(inApp = true, timeClose = 3000))
        val activity = Robolectric.buildActivity(InappAC::class.java).setup().get()
        val close = activity.findViewById<View>(R.id.btnClose)
        // With timeClose 3000, close is still hidden at 2900 ms and shown by 3100 ms.
        idle(2900)
        assertFalse(close.isShown)
        idle(200)
        assertTrue(close.isShown)
        close.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyWithBillingUnavailableStaysUnpaid() {
        app.storeConfig(offer(inApp = true))
        val activity = Robolectric.buildActivity(InappAC::class.java).setup().get()
        activity.findViewById<View>(R.id.btnBuy).performClick()
        // The check never holds, so the test waits out await's full limit, giving the billing
        // callbacks time to arrive.
        await(2) { false }
        assertEquals("false", app.getData("INAPP_OK"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
