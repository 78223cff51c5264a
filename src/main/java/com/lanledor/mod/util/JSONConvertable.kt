/*
 * Gives implementers a default toJSON using one shared Gson instance.
 */
package com.lanledor.mod.util

import com.google.gson.Gson

/**
 * Built once for the file and reused by every toJSON call.
 */
private val gson = Gson()

interface JSONConvertable {
    fun toJSON(): String = gson.toJson(this)
}
