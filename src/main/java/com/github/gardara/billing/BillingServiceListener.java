package com.github.gardara.billing;

import java.util.Map;

/**
 * Package-private base for listeners that receive price updates; the two public listener
 * interfaces extend it.
 */
interface BillingServiceListener {

    /**
     * Called when product prices have been updated.
     *
     * @param prices prices keyed by product id
     */
    void onPricesUpdated(Map<String, String> prices);

}
