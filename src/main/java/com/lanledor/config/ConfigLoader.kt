/*
 * Fetches the ad config over the network at low priority, saves it locally as JSON and notifies
 * the rest of the app, reporting the outcome through the given AdCallback.
 */
package com.lanledor.config

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.lanledor.config2.AdConfig
import com.lanledor.h.setData

fun Context.init(adCallback: AdCallback) {

    AndroidNetworking.get(ConfigADS.URL_CONFIG)
        .setPriority(Priority.LOW)
        .build()
        .getAsObject(
            AdConfig::class.java,
            object : ParsedRequestListener<AdConfig> {
                // On success the config is stored under CONFIG_ADS before the local broadcast and
                // the callback go out.
                override fun onResponse(data: AdConfig) {
                    this@init.setData(ConfigADS.CONFIG_ADS,data.toJSON())
                    val intent = Intent("initUnity")
                    LocalBroadcastManager.getInstance(this@init).sendBroadcast(intent)
                    adCallback.onResult(true)
                }

                // On failure nothing is stored, the error is logged and the callback receives
                // false.
                override fun onError(anError: ANError) {
                    Log.e("DATAA2", anError.toString())
                    adCallback.onResult(false)
                }
            })
}
