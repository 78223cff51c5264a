/*
 * Builds an AdConfig from JSON text stored under ConfigADS.CONFIG_ADS, or from built-in values
 * when that text is empty.
 */
package com.lanledor.config2

import android.content.Context
import android.util.Log
import com.lanledor.config.ConfigADS
import com.lanledor.h.getData
import com.google.gson.Gson

// Reads the stored ad config, falling back to built-in defaults when none is saved
fun Context.getAdConfig(): AdConfig {
    val cfg = getData(ConfigADS.CONFIG_ADS)
    val o: AdConfig
    // Only empty text selects defaults. Non-empty text always goes to Gson, and any parse error
    // propagates.
    if (cfg.isNotEmpty()) {
        o = Gson().fromJson(cfg, AdConfig::class.java)
    } else {
        // The defaults are Ads(), no app list, and blank bg, id and price.
        o = AdConfig(Ads(), null,
            AppExit(bg = "",
                is_exists = true,
                is_show_more = true,
                id = "",
                isShowAdsAndInApp = false,
                isLoading = true,
                onlyAdsMe = false,
                isShowAds = false,
                rate = true,
                in_app = true,
                in_app_close = true,
                bg_inapp = "",
                price = "",
                )
        )
    }
    // Logs the whole config at error level on every call.
    Log.e("getAdConfig",o.toString())
    return o
}
