/*
 * Wraps Google Play Billing for three subscription products. init builds the shared client,
 * connects, loads the product details sorted by price and passes them to the caller's callback
 * under LIST_SUB_INAPP. buy starts a purchase for one product, chosen by its position in that
 * sorted list. Purchase updates return through the same callback under BUY_RESULT, and completed
 * purchases are then acknowledged. checkIsHasSubcribe uses its own short-lived client, so it works
 * without init, but init must run before buy or querySkuDetails because both read billingClient.
 */
package com.lanledor.h.ia

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

object SubInappUtils {
    /**
     * Set only by init; reading it before init has run throws, because it is lateinit.
     */
    lateinit var billingClient: BillingClient
    /**
     * Holds the most recently loaded product details, in ascending price order; it stays empty
     * until the first query returns, and buy indexes into it.
     */
    var skuDetailsListData: List<SkuDetails> = listOf()

    /**
     * The key tells which event fired: LIST_SUB_INAPP always comes with isBuySuccess false and the
     * loaded details, while BUY_RESULT carries the purchase outcome and the current detail list.
     */
    fun init(context: Context, listener: (key: String, isBuySuccess: Boolean, data: List<SkuDetails>) -> Unit) {
        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                Log.e("SubInappUtils", "onCreate: PurchasesUpdatedListener")
                // Success needs both an OK code and a non-null purchase list; an OK code with a
                // null list falls through to the final branch and reports false.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    && purchases != null
                ) {
                    // The flag is true if at least one purchase is PURCHASED, so a batch that
                    // holds only pending purchases reports false; the caller hears this before any
                    // acknowledgment finishes.
                    listener.invoke(
                        Constants.BUY_RESULT,
                        purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED },
                        skuDetailsListData
                    )
                    Log.e(
                        "SubInappUtils",
                        "onCreate: billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null"
                    )
                    // handlePurchase skips purchases that are not PURCHASED or are already
                    // acknowledged, so it is safe to pass it every entry.
                    for (purchase in purchases) {
                        handlePurchase(purchase)
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user canceling the purchase flow.
                    listener.invoke(
                        Constants.BUY_RESULT,
                        false,
                        skuDetailsListData
                    )
                } else {
                    // Handle any other error codes.
                    listener.invoke(
                        Constants.BUY_RESULT,
                        false,
                        skuDetailsListData
                    )
                }
            }
        // Each call to init replaces the previous client, and every update from a purchase flow
        // launched through the new client reaches the listener above.
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // Setup finishes asynchronously; details are queried only after an OK setup, so a failed
        // setup never produces a LIST_SUB_INAPP callback.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; load the subscription details.
                    querySkuDetails { skuDetailsList ->
                        listener.invoke(
                            Constants.LIST_SUB_INAPP,
                            false,
                            skuDetailsList
                        )

                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })


    }

    /**
     * The three ids are looked up as subscriptions; the sorted result is stored before the
     * listener runs, so buy uses the same order the caller receives.
     */
    fun querySkuDetails(listener: (skuDetailsList: List<SkuDetails>) -> Unit) {
        val skuList: MutableList<String> = ArrayList()
        skuList.add("buy_one_week")
        skuList.add("buy_one_month")
        skuList.add("buy_one_year")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            Log.e("SubInappUtils", "querySkuDetails: $skuDetailsList")
            // The sorted result replaces any earlier list.
            skuDetailsListData = sortData(skuDetailsList!!)
            listener.invoke(skuDetailsListData)
        }

    }

    /**
     * Sorts by price in micros, where 1,000,000 micros is one currency unit, so 990000 comes
     * before 4990000; sortedBy is stable, so equal prices keep their query order, and it returns a
     * new list.
     */
    fun sortData(skuDetailsListData: List<SkuDetails>): List<SkuDetails> {
        var sortedSkuDetailsList = emptyList<SkuDetails>()
        sortedSkuDetailsList = skuDetailsListData.sortedBy { it.priceAmountMicros }
        return sortedSkuDetailsList
    }

    private fun handlePurchase(purchase: Purchase) {
        // Pending purchases return here as well and are not revisited by this code.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) {
            return
        }
        val acknowledgeParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        // The outcome is only logged; the caller has already received BUY_RESULT.
        val listener = AcknowledgePurchaseResponseListener { billingResult ->
            Log.e("SubInappUtils", "billingClient.acknowledgePurchase" + billingResult.responseCode)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the acknowledge operation.
                Log.e("SubInappUtils", "handlePurchase: BillingClient.BillingResponseCode.OK")
            } else {
                Log.e("SubInappUtils", "handlePurchase: BillingClient.BillingResponseCode.NOT")
            }
        }

        billingClient.acknowledgePurchase(acknowledgeParams, listener)
    }


    /**
     * index is a position in the price-sorted list, so 0 is the cheapest loaded product, whatever
     * the order of the ids in querySkuDetails.
     */
    fun buy(
        activity: Activity,
        index: Int,
    ) {
        // An empty list means the details have not arrived yet or the query found none, so the
        // user gets a toast instead of a purchase flow.
        if (skuDetailsListData.isNotEmpty()) {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsListData[index])
                .build()
            // This code only reports whether the flow launched; the purchase outcome arrives later
            // through the listener built in init.
            val responseCode =
                billingClient.launchBillingFlow(activity, billingFlowParams).responseCode
            Log.e("SubInappUtils", "onCreate: responseCode $responseCode")
        } else {
            Toast.makeText(activity, "Please wait a second!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a local client with a no-op purchase listener, separate from the shared one; the
     * answer arrives asynchronously, after setup and a history query.
     */
    fun checkIsHasSubcribe(context: Context?, listener: (Boolean) -> Unit) {
        Log.e("monsterz", "checkIsBuyApp: check buy app")
        val billingClient = BillingClient.newBuilder(context!!)
            .setListener { _, _ -> }
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Reads the cached subscriptions synchronously, before the setup result is
                // checked.
                val purchasesResult: Purchase.PurchasesResult =
                    billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                Log.e(
                    "SubInappUtils",
                    "onBillingSetupFinished: ${purchasesResult.purchasesList}"
                )
                // If setup is not OK, the listener is never invoked.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    billingClient.queryPurchaseHistoryAsync(
                        BillingClient.SkuType.SUBS
                    ) { billingResult, purchasesList ->
                        var isSubscribed =
                            if (purchasesResult != null) {
                                // Reports true only when the history query succeeded and at least
                                // one cached subscription is in the PURCHASED state.
                                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesResult!!.purchasesList!!.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                                    Log.e(
                                        "SubInappUtils",
                                        "onBillingSetupFinished: da mua van con han"
                                    )
                                    listener.invoke(true)
                                    // Returning here ensures the true result is delivered only
                                    // once.
                                    return@queryPurchaseHistoryAsync

                                }
                                Log.e(
                                    "SubInappUtils",
                                    "onBillingSetupFinished: da mua da het han"
                                )
                                // Reached when nothing is in the PURCHASED state or the history
                                // query failed.
                                false
                            } else {
                                false
                            }
                        listener.invoke(isSubscribed)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e(
                    "SubInappUtils",
                    "onBillingServiceDisconnected: callback!!!"
                )
                // Reconnects with this same listener object, so a later successful setup repeats
                // the whole check and calls the listener again.
                billingClient.startConnection(this)
            }
        })
    }
}
