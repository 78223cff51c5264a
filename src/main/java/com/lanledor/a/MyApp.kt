/*
 * Sets up the networking library, the Google Mobile Ads SDK and, unless already running, Audience
 * Network when the process starts. Unity Ads is held back until an in-process broadcast with the
 * action "initUnity" arrives. The receiver then reads the ad config.
 */
package com.lanledor.a

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.androidnetworking.AndroidNetworking
import com.facebook.ads.AudienceNetworkAds
import com.lanledor.config2.getAdConfig
import com.google.android.gms.ads.MobileAds
import com.unity3d.ads.UnityAds

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AndroidNetworking.initialize(this)

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("initUnity"))

        MobileAds.initialize(this) { }

        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds
                .buildInitSettings(this)
                .withInitListener { }
                .initialize()
        }


    }

    /**
     * Built by a field initializer, so it exists before onCreate registers it.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("BroadcastReceiver", "initADS")
            val oConfig = this@MyApp.getAdConfig()
            // An empty c_id skips Unity Ads, but each later broadcast reads the config again and
            // can still initialize it.
            if (oConfig.ads.c_id != "") {
                UnityAds.initialize(context, oConfig.ads.c_id)
            }
        }
    }


}
