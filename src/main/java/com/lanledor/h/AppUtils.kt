package com.lanledor.h

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppUtils {

    fun rateApp(context: Context) {
        // Rating opens this app's own store page.
        moreApp(context, context.packageName)
    }

    /**
     * Opens the store's details page of appId, or the web page where no store app handles it.
     */
    fun moreApp(context: Context, appId: String) {
        try {
            open(context, "market://details?id=$appId")
        } catch (e: ActivityNotFoundException) {
            open(context, "https://play.google.com/store/apps/details?id=$appId")
        }
    }

    private fun open(context: Context, uri: String) {
        // NEW_TASK lets this start from a context that is not an activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
