/*
 * Shows the subscription offer taken from the ad config: a background image, the price, a buy
 * button that hands off to IA, and a close button. Both the close button and IA's callback lead to
 * onMain, which subclasses supply.
 */
package com.lanledor.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lanledor.R
import com.lanledor.config2.getAdConfig
import com.lanledor.h.visible
import com.melvanix.h.ia.IA

abstract class InappActivity : AppCompatActivity() {

    abstract fun onMain()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inapp)
        val offer = getAdConfig().app_exists
        // Glide loads bg_inapp asynchronously; the price text appears at once.
        Glide.with(this).load(offer.bg_inapp).into(findViewById<ImageView>(R.id.imgBg))
        findViewById<TextView>(R.id.tvPrice).text = offer.price
        findViewById<View>(R.id.btnBuy).setOnClickListener { IA.buy(this) }
        val close = findViewById<View>(R.id.btnClose)
        close.setOnClickListener { onMain() }
        // The close button shows only when the offer allows it, after timeClose ms.
        if (offer.in_app_close) close.postDelayed({ close.visible(true) }, offer.timeClose)
        // IA receives the offer's base64 key along with a callback that, like closing, goes on to
        // onMain.
        IA.init(this, offer.BASE64_PUBLISH_KEY) { onMain() }
    }
}
