/*
 * Entry screen: it runs the inherited initData on creation, and the routing hooks it overrides
 * open MainActivity or InappAC, finishing this screen so Back skips it.
 */
package com.lanledor.mod

import android.content.Intent
import android.os.Bundle
import com.lanledor.ui.LauncherActivity

class LaunchActivity : LauncherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onMain() {
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }

    override fun onInApp() {
        startActivity(Intent(this,InappAC::class.java))
        finish()
    }
}
