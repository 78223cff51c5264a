package com.lanledor.h

import com.google.gson.Gson

/**
 * The reified type lets Gson build T without a Class argument; malformed JSON throws from Gson.
 */
inline fun <reified T: JSONConvertable> String.toObject(): T = Gson().fromJson(this, T::class.java)
