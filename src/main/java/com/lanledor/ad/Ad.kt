package com.lanledor.ad

import android.app.ProgressDialog
import android.content.Context
import com.lanledor.helper.Alog

fun Context.showDialog() {
    try {
        // A new dialog is created on every call, but only the first call ever shows one, because
        // check is never set back to true.
        dialog = ProgressDialog(this)
        if (check) {
            check = false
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
