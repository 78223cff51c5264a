/*
 * Single-method callback that reports whether an asynchronous ad or config step succeeded.
 */
package com.lanledor.config

interface AdCallback {
    fun onResult(success: Boolean)
}
