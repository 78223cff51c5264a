/*
 * Ends the in-app flow by opening MainActivity and finishing itself.
 */
package com.lanledor.mod

import android.content.Intent
import com.lanledor.ui.InappActivity

class InappAC :  InappActivity() {
    override fun onMain() {
        startActivity(Intent(this,MainActivity::class.java))
        finish()

    }
}
