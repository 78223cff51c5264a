/*
 * Stands in for Play Billing in tests. ShadowBillingClientBuilder replaces the builder's
 * setListener and build, so BillingClient.newBuilder(...).build() under the test's @Config returns
 * a FakeBillingClient that carries the given purchase listener. Every call answers synchronously
 * with the current responseCode, before it returns. The state lives in the companion object and is
 * shared by all instances and tests, so each test resets it first.
 */
package com.github.gardara

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * The test's own Play Billing answers: unavailable until a test sets responseCode; then the given
 * details, the owned purchases, and for a billing flow the purchases the test feeds it.
 */
class FakeBillingClient(private val listener: PurchasesUpdatedListener?) : BillingClient() {
    companion object {
        /**
         * The default makes setup and queries fail until a test sets OK.
         */
        var responseCode = BillingResponseCode.BILLING_UNAVAILABLE
        /**
         * details serves detail queries, owned serves queryPurchases, and bought is fed to the
         * listener by a billing flow.
         */
        var details = listOf<SkuDetails>()
        var owned = listOf<Purchase>()
        var bought = listOf<Purchase>()
        /**
         * acknowledged and launched record tokens and skus in call order for assertions; they are
         * never cleared here.
         */
        val acknowledged = mutableListOf<String>()
        val launched = mutableListOf<String>()

        fun result(): BillingResult = BillingResult.newBuilder().setResponseCode(responseCode).build()
    }

    override fun startConnection(stateListener: BillingClientStateListener) = stateListener.onBillingSetupFinished(result())

    override fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) =
        responseListener.onSkuDetailsResponse(result(), details.filter { it.sku in params.skusList })

    /**
     * Returns owned whatever type is asked for, in-app or subscription.
     */
    override fun queryPurchases(type: String) = Purchase.PurchasesResult(result(), owned)

    override fun queryPurchaseHistoryAsync(type: String, historyListener: PurchaseHistoryResponseListener) =
        historyListener.onPurchaseHistoryResponse(result(), listOf())

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // Records the sku of the first entry that params.zzj() returns, then feeds bought to the
        // listener at once; a null listener gets nothing.
        launched.add(params.zzj().first().sku)
        listener?.onPurchasesUpdated(result(), bought)
        return result()
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, ackListener: AcknowledgePurchaseResponseListener) {
        // Records the token, then answers with the current responseCode.
        acknowledged.add(params.purchaseToken)
        ackListener.onAcknowledgePurchaseResponse(result())
    }

    /**
     * The remaining members satisfy the abstract client; isReady alone follows responseCode.
     */
    override fun getConnectionState() = 0
    override fun isFeatureSupported(feature: String) = result()
    override fun consumeAsync(params: ConsumeParams, consumeListener: ConsumeResponseListener) = Unit
    override fun endConnection() = Unit
    override fun launchPriceChangeConfirmationFlow(activity: Activity, params: PriceChangeFlowParams, confirmationListener: PriceChangeConfirmationListener) = Unit
    override fun queryPurchasesAsync(type: String, purchasesListener: PurchasesResponseListener) = Unit
    override fun isReady() = responseCode == BillingResponseCode.OK
}

/** Makes BillingClient.newBuilder(..).build() hand out a FakeBillingClient. */
@Implements(className = "com.android.billingclient.api.BillingClient\$Builder", isInAndroidSdk = false)
class ShadowBillingClientBuilder {
    /**
     * The real builder is returned from setListener so call chains keep working.
     */
    @RealObject
    lateinit var builder: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(purchasesUpdatedListener: PurchasesUpdatedListener): BillingClient.Builder {
        listener = purchasesUpdatedListener
        return builder
    }

    @Implementation
    fun build(): BillingClient = FakeBillingClient(listener)
}
