/*
 * Shows cross-promotion ads from an AdConfig's apps list, picked at random among the entries whose
 * package has no launch intent on the device. The interstitial fills a full-screen dialog with the
 * app's image and reveals a close button after one second. The banner loads a bitmap as a
 * ViewGroup's background. Results go to AdCallback: true once the interstitial is tapped or
 * closed, or once a banner image is ready. False comes back when there is no candidate, no
 * interstitial image, or the load fails.
 */
package com.lanledor.ad

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanledor.R
import com.lanledor.config.AdCallback
import com.lanledor.config2.AdConfig
import com.lanledor.h.AppUtils
import com.lanledor.h.toast
import java.util.Timer
import java.util.TimerTask

fun AdConfig.showInterstitialAd(activity: Activity, callback: AdCallback) {
    val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    // keep only the apps that are not installed on the device
    val notInstalled = apps?.filter {
        // A null here makes the entry a candidate, which covers both packages that are not
        // installed and installed ones with no launchable activity.
        activity.packageManager.getLaunchIntentForPackage(it.id) == null
    }
    // No apps, or none left uninstalled, means nothing to show.
    if (!notInstalled.isNullOrEmpty()) {
        // random() throws on an empty list, which the isNullOrEmpty check rules out.
        val app = notInstalled.random()
        activity.toast("${notInstalled.size}---${app.id}")
        val appId = app.id
        val img = app.inter
        // An empty inter string reports false without trying the other candidates.
        if (img != "") {
            dialog.setContentView(R.layout.ads_inter)
            // With cancel turned off, back cannot close the dialog; only the image or the close
            // button end it, and both report true.
            dialog.setCancelable(false)
            dialog.show()
            val ivClose = dialog.findViewById<ImageView>(R.id.imgClose)
            val ivImage = dialog.findViewById<ImageView>(R.id.bg)
            // The dialog is already showing while Glide loads the image asynchronously.
            Glide.with(activity).load(img).into(ivImage)
            ivImage.setOnClickListener {
                dialog.dismiss()
                AppUtils.moreApp(activity, appId)
                callback.onResult(true)
            }
            ivClose.visibility = View.GONE

            ivClose.setOnClickListener {
                dialog.dismiss()
                callback.onResult(true)
            }
            // the close button appears after one second, and the timer's thread then ends
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Cancelling inside run ends the timer's thread after this single task.
                    timer.cancel()
                    // TimerTask runs on the timer thread, so the view change is posted to the UI
                    // thread.
                    activity.runOnUiThread {
                        ivClose.visibility = View.VISIBLE
                    }
                }
            }, 1000)

        } else {
            callback.onResult(false)

        }

    } else {
        callback.onResult(false)
    }
}

fun AdConfig.showBannerAd(
    context: Context,
    rlAds: ViewGroup,
    size: String,
    callback: AdCallback
) {
    // keep only the apps that are not installed on the device
    val notInstalled = apps?.filter {
        context.packageManager.getLaunchIntentForPackage(it.id) == null
    }
    if (!notInstalled.isNullOrEmpty()) {
        val app = notInstalled.random()
        context.toast("${notInstalled.size}---${app.id}")
        val appId = app.id
        // "BANNER" picks banner_50; any other string, such as "MEDIUM_RECTANGLE", picks
        // banner_250.
        val img = if (size == "BANNER") app.banner_50 else app.banner_250
        Glide.with(context)
            .asBitmap()
            .load(img)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    callback.onResult(true)
                    val drawable: Drawable = BitmapDrawable(context.resources, resource)
                    rlAds.background = drawable
                    // Each click runs showBannerAd again with the same callback, so a new random
                    // candidate is loaded and the callback fires once more per click.
                    rlAds.setOnClickListener {
                        this@showBannerAd.showBannerAd(context, rlAds, size, callback)
                        AppUtils.moreApp(context, appId)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback.onResult(false)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

    } else {
        callback.onResult(false)
    }
}
