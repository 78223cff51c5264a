/*
 * Wraps the GardaRa billing library for one weekly subscription. It holds a purchase flag under
 * the "INAPP_OK" key and can check with BillingClient whether an active subscription exists. init
 * must run before buy, so that purchase or restore callbacks can reach the caller.
 */
package com.melvanix.h.ia

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lanledor.h.setData
import com.github.gardara.GardaRa
import com.github.gardara.billing.SubscriptionServiceListener

/**
 * The subscription id list given to GardaRa.build; buy uses its first entry.
 */
val WEEKLY_SUBS = arrayListOf("week")

object IA {

    fun init(context: Context, BASE64_PUBLISH_KEY: String, onMain: () -> Unit) {
        GardaRa.build(context, arrayListOf(), WEEKLY_SUBS)
        GardaRa.init(BASE64_PUBLISH_KEY, false)
        // The flag starts as "false" on every init, so only a purchase or restore callback
        // arriving afterwards sets it back to "true".
        context.setData("INAPP_OK", "false")
        GardaRa.addSubscriptionListener(object : SubscriptionServiceListener {
            override fun onPricesUpdated(prices: MutableMap<String, String>?) {
                Log.e("XXXXX", prices.toString())
            }

            // Purchase and restore are handled the same way: set the flag, then run onMain.
            override fun onSubscriptionPurchased(sku: String?) {
                context.setData("INAPP_OK", "true")
                onMain.invoke()
            }

            override fun onSubscriptionRestored(sku: String?) {
                context.setData("INAPP_OK", "true")
                onMain.invoke()
            }
        })
    }

    // Reports through listener whether any queried SUBS purchase is in the PURCHASED state. Only
    // an OK setup leads to a listener call.
    fun checkIsHasSubcribe(context: Context?, listener: (b: Boolean) -> Unit) {
        val billingClient = BillingClient.newBuilder(context!!)
            .setListener { _: BillingResult, _: List<Purchase>? -> }
            .enablePendingPurchases()
            .build();
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // This query runs as soon as setup finishes, before the response code is checked.
                val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                Log.e("SubInappUtils", "onBillingSetupFinished: " + purchasesResult.purchasesList)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, historySubsList ->
                        if (purchasesResult != null) {
                            // Both conditions must hold for true: the history query returned OK,
                            // and at least one current purchase is PURCHASED.
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesResult.purchasesList!!.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                                Log.e("SubInappUtils", "onBillingSetupFinished: " + "da mua van con han")
                                listener(true)
                            } else {
                                Log.e("SubInappUtils", "onBillingSetupFinished: da mua da het han")
                                listener(false)
                            }
                        } else {
                            listener(false)
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("SubInappUtils", "onBillingServiceDisconnected: callback!!!")
                // Reconnect with the same listener
                billingClient.startConnection(this)
            }
        })
    }

    fun buy(context: Activity) {
        GardaRa.subscribe(context, WEEKLY_SUBS[0])
    }
}
