package com.lanledor.ui

import androidx.appcompat.app.AppCompatActivity
import com.lanledor.config.AdCallback
import com.lanledor.config.init
import com.lanledor.config2.getAdConfig
import com.lanledor.h.getData

abstract class LauncherActivity : AppCompatActivity() {

    abstract fun onMain()

    abstract fun onInApp()

    /**
     * Fetches the ad config, then routes by the stored (or default) one: the subscription screen
     * when in_app is on and nothing was bought, else the main screen.
     */
    fun initData() {
        this.init(object : AdCallback {
            override fun onResult(success: Boolean) {
                // The config is read again inside the callback, so the fetched one decides the
                // route whether or not success is true.
                if (getAdConfig().app_exists.in_app && getData("INAPP_OK") != "true") onInApp() else onMain()
            }
        })
    }
}
