/*
 * Describes one app entry read from JSON, with each string property tied to its key by
 * SerializedName.
 */
package com.lanledor.config2

import com.lanledor.h.JSONConvertable
import com.google.gson.annotations.SerializedName

/**
 * With no no-argument constructor, Gson creates this without running the constructor, so an absent
 * key leaves its property null despite the non-null type.
 */
data class App(
    @SerializedName("id")
    var id: String,
    @SerializedName("icon")

    var icon: String,
    @SerializedName("name")

    var name: String,
    @SerializedName("des")

    var des: String,
    @SerializedName("banner_250")

    var banner_250: String,
    @SerializedName("banner_50")

    var banner_50: String,
    @SerializedName("inter")

    var inter: String,
    @SerializedName("s1")

    var s1: String,
    @SerializedName("s2")

    var s2: String,
    @SerializedName("s3")

    var s3: String,
) :JSONConvertable
