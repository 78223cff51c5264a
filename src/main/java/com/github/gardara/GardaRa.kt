/*
 * Connects Play Billing to the subscription listeners. build creates the client with a purchase
 * listener, and init stores the verification key and connects. When setup succeeds, init queries
 * in-app and subscription details, caches them by sku, posts prices to the listeners and replays
 * owned subscriptions as restored. subscribe launches a flow only for a sku whose details are
 * already cached. Each purchase that counts is acknowledged if it still needs it and is then
 * reported once per sku through findUiHandler. Because billingClient is lateinit, build must run
 * before init or subscribe.
 */
package com.github.gardara

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.github.gardara.billing.SubscriptionServiceListener
import com.github.gardara.billing.findUiHandler
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Billing connector over Play Billing: prices, restored and new subscriptions reach the
 * subscription listeners on the UI thread. A purchase counts only when its signature verifies
 * against the key given to init.
 */
object GardaRa {
    private const val TAG = "GardaRa"
    /**
     * Set only by build; reading it first, as init or subscribe would, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    private var inAppKeys: List<String> = listOf()
    private var subsKeys: List<String> = listOf()
    /**
     * Base64 X.509 public key read by isSignatureValid for every purchase; init sets it before
     * connecting, so restored purchases are checked against it.
     */
    private var key = ""
    private var enableLogging = false
    private val subscriptionListeners = mutableListOf<SubscriptionServiceListener>()
    /**
     * Filled by both detail queries, keyed by sku; a later answer for the same sku overwrites the
     * earlier one. subscribe can buy a sku only after a query answered OK and listed it.
     */
    private val skuDetails = mutableMapOf<String, SkuDetails>()

    fun build(context: Context, inAppKeys: List<String>, subsKeys: List<String>) {
        this.inAppKeys = inAppKeys
        this.subsKeys = subsKeys
        billingClient = BillingClient.newBuilder(context.applicationContext)
            .setListener { billingResult, purchases ->
                log("onPurchasesUpdated: ${billingResult.responseCode}")
                // Purchases from a flow are reported as purchased rather than restored; a failed
                // or canceled flow, or a null list, reports nothing.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    handlePurchases(purchases, false)
                }
            }
            .enablePendingPurchases()
            .build()
    }

    fun init(key: String, enableLogging: Boolean) {
        this.key = key
        this.enableLogging = enableLogging
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                log("onBillingSetupFinished: ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Both types are queried for prices, but only subscriptions are replayed as
                    // restored below.
                    querySkuDetails(BillingClient.SkuType.INAPP, inAppKeys)
                    querySkuDetails(BillingClient.SkuType.SUBS, subsKeys)
                    // queryPurchases answers synchronously, and orEmpty treats a null list as
                    // owning nothing.
                    handlePurchases(billingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList.orEmpty(), true)
                }
            }

            override fun onBillingServiceDisconnected() {
                log("onBillingServiceDisconnected")
            }
        })
    }

    fun addSubscriptionListener(listener: SubscriptionServiceListener) {
        subscriptionListeners.add(listener)
    }

    fun subscribe(activity: Activity, sku: String) {
        val details = skuDetails[sku]
        // Without cached details no flow starts and no listener hears of it; only the log records
        // the miss.
        if (details == null) {
            log("subscribe: no details for $sku")
            return
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }

    private fun querySkuDetails(type: String, keys: List<String>) {
        // An empty key list skips the query, so that type produces no price update at all.
        if (keys.isEmpty()) return
        val params = SkuDetailsParams.newBuilder().setSkusList(keys).setType(type).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, list ->
            log("querySkuDetails $type: ${billingResult.responseCode}")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                list.forEach { skuDetails[it.sku] = it }
                // For details of "week" at "$1.99" this gives {"week": "$1.99"}. Each query posts
                // its own map, so when both types have keys, listeners get two calls.
                val prices = list.associate { it.sku to it.price }
                findUiHandler().post { subscriptionListeners.forEach { it.onPricesUpdated(prices) } }
            }
        }
    }

    private fun handlePurchases(purchases: List<Purchase>, restored: Boolean) {
        for (purchase in purchases) {
            // A purchase that is not PURCHASED (a pending one, say) or fails verification is
            // skipped: it is not acknowledged and triggers no callback.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || !isSignatureValid(purchase)) {
                log("purchase not counted: ${purchase.orderId}")
                continue
            }
            // Only unacknowledged purchases are acknowledged; the answer is logged and does not
            // change what listeners are told.
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { log("acknowledgePurchase: ${it.responseCode}") }
            }
            // One post per sku, so a purchase holding two skus gives every listener two calls. The
            // listener list is read when each post runs.
            for (sku in purchase.skus) {
                findUiHandler().post {
                    subscriptionListeners.forEach {
                        if (restored) it.onSubscriptionRestored(sku) else it.onSubscriptionPurchased(sku)
                    }
                }
            }
        }
    }

    /** SHA1withRSA over the purchase's original JSON, with the Play public key given in base64. */
    private fun isSignatureValid(purchase: Purchase): Boolean = try {
        // The key is decoded again on each call. Any exception (bad base64, a key that fails to
        // parse, a malformed signature) is caught below, so a bad key makes every purchase count
        // for nothing.
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(publicKey)
            // The signature covers the exact bytes of originalJson; Kotlin's toByteArray encodes
            // them as UTF-8.
            update(purchase.originalJson.toByteArray())
            verify(Base64.decode(purchase.signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        log("signature: $e")
        false
    }

    /**
     * Logging stays off until init enables it, so the client's own messages before init are
     * dropped.
     */
    private fun log(message: String) {
        if (enableLogging) Log.d(TAG, message)
    }
}
