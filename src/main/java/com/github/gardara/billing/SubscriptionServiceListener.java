/*
 * Callbacks for purchased or restored subscriptions by id; price updates arrive through the
 * inherited base callback.
 */
package com.github.gardara.billing;

public interface SubscriptionServiceListener extends BillingServiceListener {

    void onSubscriptionPurchased(String subscriptionId);

    void onSubscriptionRestored(String subscriptionId);

}
