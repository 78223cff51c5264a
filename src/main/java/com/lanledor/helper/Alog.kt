/*
 * Writes every message at error level, whatever its severity, under the caller's tag.
 */
package com.lanledor.helper

import android.util.Log

fun Alog(tag: String, message: String) {
    Log.e(tag, message)
}
