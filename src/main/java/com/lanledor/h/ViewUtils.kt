/*
 * Provides View and Context helpers for the UI: toggling visibility and enabled state, a
 * one-button alert, toasts and a five-star rating dialog. showRate reads the stored "RATE" count
 * through getData and either opens showRateDialog or reports true through the callback. Inside the
 * dialog, the star click listeners and the rate button share one local variable holding the
 * selected star's id, and zomIcon and zom resize the stars to mark the choice. A rating past two
 * stars stores an incremented "RATE" through setData before calling AppUtils.rateApp.
 */
package com.lanledor.h

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanledor.R
import com.lanledor.config.AdCallback

/**
 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
fun View.visible(isVisible: Boolean) {
    if (isVisible) {
        this.visibility = View.VISIBLE
    } else {
        this.visibility = View.GONE
    }
}

fun View.enable(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    // A disabled view is dimmed to half opacity, and enabling it restores full opacity.
    this.alpha = if (isEnabled) 1f else 0.5f
}


/**
 * AlertDialog is cancelable by default, so back or an outside touch closes it without running the
 * callback.
 */
fun Context.showPermissionRequestDialog(title: String, body: String, callback: () -> Unit) {
    AlertDialog.Builder(this).apply {
        setTitle(title)
        setMessage(body)
        setPositiveButton("Ok") { _, _ ->
            callback()
        }
        create().show()
    }
}

// Shows the rating dialog while the stored rate count is below 4, otherwise reports straight to the callback
fun Context.showRate(adCallback: AdCallback) {
    val ra = getData("RATE")
    // An empty stored value counts as 1, so the dialog opens when no count is saved. For example,
    // "3" gives 3 < 4 and shows the dialog, while "4" goes straight to onResult(true).
    if ((if (ra == "") 1 else ra.toInt()) < 4) {
        showRateDialog()
    } else adCallback.onResult(true)
}

fun Context.showRateDialog() {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_rate)
    // The selection starts on the third star, matching the zomIcon call below, so pressing rate
    // without tapping a star takes the store branch.
    var clis = dialog.findViewById<ImageView>(R.id.e3).id
    // With cancelling turned off, only the close icon or the rate button dismisses the dialog.
    dialog.setCancelable(false)
    dialog.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
        dialog.dismiss()
    }
    dialog.findViewById<View>(R.id.rate).setOnClickListener {
        // One or two stars only close the dialog; higher ratings count up and open the store page
        when (clis) {
            dialog.findViewById<ImageView>(R.id.e1).id -> {
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.e2).id -> {
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
                val ra = getData("RATE")
                // For example, a stored "2" becomes "3". Once the count reaches 4, showRate stops
                // opening the dialog.
                if (ra != "") setData("RATE", (ra.toInt() + 1).toString())
                else setData("RATE", "1")
                AppUtils.rateApp(this)
            }
        }
    }
    zomIcon(dialog.findViewById<ImageView>(R.id.e3).id, dialog.findViewById<ImageView>(R.id.e1), dialog.findViewById<ImageView>(R.id.e2), dialog.findViewById<ImageView>(R.id.e3), dialog.findViewById<ImageView>(R.id.e4), dialog.findViewById<ImageView>(R.id.e5))

    dialog.findViewById<ImageView>(R.id.e1).setOnClickListener {
        // Each star listener overwrites the shared clis, which the rate listener reads only when
        // it is clicked.
        clis = it.id
        zomIcon(it.id, dialog.findViewById(R.id.e1), dialog.findViewById(R.id.e2), dialog.findViewById(R.id.e3), dialog.findViewById(R.id.e4), dialog.findViewById(R.id.e5))
    }
    dialog.findViewById<ImageView>(R.id.e2).setOnClickListener {
        clis = it.id
        zomIcon(it.id, dialog.findViewById(R.id.e1), dialog.findViewById(R.id.e2), dialog.findViewById(R.id.e3), dialog.findViewById(R.id.e4), dialog.findViewById(R.id.e5))

    }
    dialog.findViewById<ImageView>(R.id.e3).setOnClickListener {
        clis = it.id
        zomIcon(it.id, dialog.findViewById(R.id.e1), dialog.findViewById(R.id.e2), dialog.findViewById(R.id.e3), dialog.findViewById(R.id.e4), dialog.findViewById(R.id.e5))

    }
    dialog.findViewById<ImageView>(R.id.e4).setOnClickListener {
        clis = it.id
        zomIcon(it.id, dialog.findViewById(R.id.e1), dialog.findViewById(R.id.e2), dialog.findViewById(R.id.e3), dialog.findViewById(R.id.e4), dialog.findViewById(R.id.e5))

    }
    dialog.findViewById<ImageView>(R.id.e5).setOnClickListener {
        clis = it.id
        zomIcon(it.id, dialog.findViewById(R.id.e1), dialog.findViewById(R.id.e2), dialog.findViewById(R.id.e3), dialog.findViewById(R.id.e4), dialog.findViewById(R.id.e5))
    }
    // A transparent window background lets the layout's own background show instead of the default
    // dialog frame.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.show()
}

// Marks the clicked star by giving it a smaller layout weight than the others
fun zomIcon(idClick: Int, e1: ImageView, e2: ImageView, e3: ImageView, e4: ImageView, e5: ImageView) {
    // If the id matches none of the five stars, every weight stays unchanged. For example,
    // clicking e4 leaves the weights at 1, 1, 1, 0.9, 1.
    when (idClick) {
        e1.id -> {
            zom(e1, 0.9f)
            zom(e2, 1f)
            zom(e3, 1f)
            zom(e4, 1f)
            zom(e5, 1f)
        }
        e2.id -> {
            zom(e2, 0.9f)
            zom(e1, 1f)
            zom(e3, 1f)
            zom(e4, 1f)
            zom(e5, 1f)
        }
        e3.id -> {
            zom(e3, 0.9f)
            zom(e2, 1f)
            zom(e1, 1f)
            zom(e4, 1f)
            zom(e5, 1f)
        }
        e4.id -> {
            zom(e4, 0.9f)
            zom(e2, 1f)
            zom(e1, 1f)
            zom(e3, 1f)
            zom(e5, 1f)
        }
        e5.id -> {
            zom(e5, 0.9f)
            zom(e2, 1f)
            zom(e1, 1f)
            zom(e3, 1f)
            zom(e4, 1f)
        }
    }
}

fun zom(it: View, weight: Float) {
    // The cast needs the view to sit in a LinearLayout, or it throws ClassCastException. Assigning
    // the params back makes the new weight take effect on the next layout.
    val params = it.layoutParams as LinearLayout.LayoutParams
    params.weight = weight
    it.layoutParams = params
}

fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
