/*
 * Exercises the billing path against FakeBillingClient, which the shadowed builder hands out. A
 * purchase signed with the test's key pair counts and is acknowledged, while one signed with
 * another pair does not. GardaRa's init reports prices and restores owned subscriptions.
 * SubInappUtils lists details by price and buys by index, and IA and SubInappUtils both answer
 * subscription checks from the owned purchases. The @Before step resets the fake's shared state so
 * one test's answers do not leak into the next.
 */
package com.github.gardara

import android.util.Base64
import android.view.View
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.github.gardara.billing.SubscriptionServiceListener
import com.lanledor.h.getData
import com.lanledor.h.ia.Constants
import com.lanledor.h.ia.SubInappUtils
import com.lanledor.idle
import com.lanledor.mod.InappAC
import com.lanledor.mod.MainActivity
import com.lanledor.mod.R
import com.lanledor.offer
import com.lanledor.storeConfig
import com.melvanix.h.ia.IA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature

/**
 * instrumentedPackages lets Robolectric shadow the billing library's Builder, which lies outside
 * the Android SDK, so each client built in these tests is the fake.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBillingClientBuilder::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class BillingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fresh 1024-bit RSA pair per test instance; publicKey is its X.509 encoding in base64, the
     * form GardaRa and the offer config expect.
     */
    private val keys = keyPair()
    private val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)

    private fun keyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    /**
     * SkuDetails parses this JSON: price is the display string, and micros are millionths of the
     * currency, so 1_990_000 is 1.99.
     */
    private fun details(sku: String, price: String, micros: Long) = SkuDetails(
        """{"productId":"$sku","type":"subs","price":"$price","price_amount_micros":$micros,"price_currency_code":"USD","title":"$sku"}""")

    private fun purchase(sku: String, signer: KeyPair = keys): Purchase {
        // A purchaseState of 0 reads as purchased, and acknowledged false makes the code under
        // test acknowledge the token.
        val json = """{"orderId":"GPA.$sku","productId":"$sku","purchaseState":0,"purchaseToken":"token-$sku","acknowledged":false}"""
        // Signs exactly the JSON bytes that the verifier hashes, so changing either side breaks
        // the match.
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(signer.private)
            update(json.toByteArray())
            Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        return Purchase(json, signature)
    }

    @Before
    fun billingReady() {
        // OK overrides the fake's default of BILLING_UNAVAILABLE, so setup and queries succeed
        // unless a test says otherwise.
        FakeBillingClient.responseCode = BillingResponseCode.OK
        FakeBillingClient.details = listOf(details("week", "$1.99", 1_990_000))
        FakeBillingClient.owned = listOf()
        FakeBillingClient.acknowledged.clear()
        FakeBillingClient.launched.clear()
    }

    private fun buyOnSubscriptionScreen(bought: Purchase): InappAC {
        // These purchases are what the fake feeds the purchase listener as soon as a billing flow
        // launches.
        FakeBillingClient.bought = listOf(bought)
        // Stores an offer with in_app on and publicKey as BASE64_PUBLISH_KEY, the key the
        // subscription screen passes on for verification.
        app.storeConfig(offer(inApp = true, key = publicKey))
        val activity = Robolectric.buildActivity(InappAC::class.java).setup().get()
        activity.findViewById<View>(R.id.btnBuy).performClick()
        // Runs the callbacks posted to the main looper, including the listener posts.
        idle()
        return activity
    }

    @Test
    fun verifiedPurchaseSetsInappOkAndGoesOnToMain() {
        val activity = buyOnSubscriptionScreen(purchase("week"))
        // A verified purchase stores "true", starts MainActivity and acknowledges its token.
        assertEquals("true", app.getData("INAPP_OK"))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(listOf("token-week"), FakeBillingClient.acknowledged)
    }

    @Test
    fun purchaseWithABadSignatureCountsForNothing() {
        // Signed with an unrelated pair, the purchase fails verification: INAPP_OK reads "false"
        // and no screen follows.
        val activity = buyOnSubscriptionScreen(purchase("week", signer = keyPair()))
        assertEquals("false", app.getData("INAPP_OK"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun initReportsPricesAndRestoresOwnedSubscriptions() {
        FakeBillingClient.owned = listOf(purchase("week"))
        val prices = mutableListOf<Map<String, String>>()
        val restored = mutableListOf<String>()
        // build must come first, because init uses the lateinit client; the empty in-app list
        // skips that query.
        GardaRa.build(app, listOf(), listOf("week"))
        GardaRa.addSubscriptionListener(object : SubscriptionServiceListener {
            override fun onPricesUpdated(p: Map<String, String>) { prices.add(p) }
            override fun onSubscriptionPurchased(sku: String) {}
            override fun onSubscriptionRestored(sku: String) { restored.add(sku) }
        })
        GardaRa.init(publicKey, true)
        idle()
        // A single map, because only the subscription query ran.
        assertEquals(listOf(mapOf("week" to "$1.99")), prices)
        assertEquals(listOf("week"), restored)
    }

    @Test
    fun subInappListsByPriceAndBuysByIndex() {
        // Details come out of price order; the listing must sort them by price, ascending.
        FakeBillingClient.details = listOf(details("buy_one_year", "$29.99", 29_990_000),
            details("buy_one_week", "$1.99", 1_990_000), details("buy_one_month", "$4.99", 4_990_000))
        FakeBillingClient.bought = listOf(purchase("buy_one_month"))
        val answers = mutableListOf<Pair<String, Boolean>>()
        var listed = listOf<String>()
        SubInappUtils.init(app) { key, isBuySuccess, data ->
            answers.add(key to isBuySuccess)
            listed = data.map { it.sku }
        }
        assertEquals(listOf("buy_one_week", "buy_one_month", "buy_one_year"), listed)
        // Index 1 of the sorted list is buy_one_month, which is what the fake records as launched.
        SubInappUtils.buy(Robolectric.buildActivity(MainActivity::class.java).get(), 1)
        assertEquals(listOf("buy_one_month"), FakeBillingClient.launched)
        // The first answer is the listing at init, with no purchase; the second is the successful
        // buy.
        assertEquals(listOf(Constants.LIST_SUB_INAPP to false, Constants.BUY_RESULT to true), answers)
        assertEquals(listOf("token-buy_one_month"), FakeBillingClient.acknowledged)
    }

    @Test
    fun checkIsHasSubcribeAnswersByOwnedPurchases() {
        val answers = mutableListOf<Boolean>()
        FakeBillingClient.owned = listOf(purchase("week"))
        // Owning "week" makes both checks answer true; after owned is cleared, both answer false,
        // giving four answers in order.
        IA.checkIsHasSubcribe(app) { answers.add(it) }
        SubInappUtils.checkIsHasSubcribe(app) { answers.add(it) }
        FakeBillingClient.owned = listOf()
        IA.checkIsHasSubcribe(app) { answers.add(it) }
        SubInappUtils.checkIsHasSubcribe(app) { answers.add(it) }
        assertEquals(listOf(true, true, false, false), answers)
    }

    @Test
    fun subInappBuyWithoutDetailsAsksToWait() {
        // With billing unavailable, startConnection reports failure and no details arrive, so the
        // buy only shows the wait toast and launches nothing.
        FakeBillingClient.responseCode = BillingResponseCode.BILLING_UNAVAILABLE
        SubInappUtils.skuDetailsListData = listOf()
        SubInappUtils.init(app) { _, _, _ -> }
        SubInappUtils.buy(Robolectric.buildActivity(MainActivity::class.java).get(), 0)
        assertEquals("Please wait a second!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<String>(), FakeBillingClient.launched)
    }
}
