package com.lanledor.ad

import android.app.ProgressDialog
import android.content.Context
import com.lanledor.helper.Alog

fun Context.showDialog() {
    try {
        // A new dialog is created only when one is shown, and the one a previous pass left on
        // screen is closed first; only a call after check is set back to true shows one.
        if (check) {
            check = false
            hideDialog(true)
            dialog = ProgressDialog(this)
            dialog.setMessage("Loadding...")
            dialog.setCancelable(false)
            dialog.show()
            Alog("showDialog", "INIT")
        }

    } catch (e: Exception) {
    }
}

fun hideDialog(hide: Boolean) {
    try {
        // Throws before the first showDialog call because dialog is still uninitialized, and the
        // catch swallows that.
        if (dialog.isShowing && hide)
            dialog.dismiss()

    } catch (e: Exception) {
    }
}

var check = true
lateinit var dialog: ProgressDialog
