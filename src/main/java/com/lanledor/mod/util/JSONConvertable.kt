package com.lanledor.mod.util

interface JSONConvertable {
    fun toJSON(): String = gson.toJson(this)
}
