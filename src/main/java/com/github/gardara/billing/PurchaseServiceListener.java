/*
 * Callbacks reporting purchased or restored products by id, plus the price-update callback
 * redeclared from the package-private base listener.
 */
package com.github.gardara.billing;

import java.util.Map;

public interface PurchaseServiceListener extends BillingServiceListener {

    void onProductPurchased(String productId);

    void onProductRestored(String productId);

    @Override
    void onPricesUpdated(Map<String, String> prices);

}
