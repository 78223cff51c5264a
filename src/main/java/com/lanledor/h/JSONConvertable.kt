package com.lanledor.h

import com.google.gson.Gson

interface JSONConvertable {
    /**
     * Serializes the implementing object's fields with a fresh Gson instance on each call.
     */
    fun toJSON(): String = Gson().toJson(this)
}
