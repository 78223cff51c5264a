/*
 * Hosts the navigation layout, creates the AdManager that fragments reach through the ad field,
 * and asks for a rating with a callback that ignores the outcome.
 */
package com.lanledor.mod

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanledor.ad.AdManager
import com.lanledor.config.AdCallback
import com.lanledor.h.showRate

class MainActivity : AppCompatActivity() {
    lateinit var ad: AdManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_navigation)
        ad = AdManager(this)
        showRate(object : AdCallback {
            override fun onResult(success: Boolean) {}
        })
    }
}
