/*
 * Supplies a Handler bound to the main looper for posting work onto the UI thread.
 */
package com.github.gardara.billing

import android.os.Handler
import android.os.Looper

fun findUiHandler() = Handler(Looper.getMainLooper())
