/*
 * Converts implementers to and from JSON strings through Gson reflection.
 */
package com.lanledor.h

import com.google.gson.Gson

interface JSONConvertable {
    fun toJSON(): String = Gson().toJson(this)
}

inline fun <reified T: JSONConvertable> String.toObject(): T = Gson().fromJson(this, T::class.java)
