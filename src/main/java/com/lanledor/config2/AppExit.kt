/*
 * Gson-mapped exit and in-app settings, each field bound to the JSON key in its SerializedName.
 */
package com.lanledor.config2

import com.lanledor.h.JSONConvertable
import com.google.gson.annotations.SerializedName

/**
 * Most fields must be passed when built in Kotlin. The last three have defaults: timeClose 5000,
 * the publish-key placeholder text, and an empty mutable countrys list. The getAdConfig fallback
 * omits these three, so it relies on those defaults. Field names keep the JSON spelling, such as
 * countrys.
 */
data class AppExit(
    @SerializedName("bg")
    var bg: String,
    @SerializedName("is_exists")
    var is_exists: Boolean,
    @SerializedName("is_show_more")
    var is_show_more: Boolean,
    @SerializedName("id")
    var id: String,
    @SerializedName("isLoading")
    var isLoading: Boolean,
    @SerializedName("isShowAds")
    var isShowAds: Boolean,
    @SerializedName("onlyAdsMe")
    var onlyAdsMe: Boolean,
    @SerializedName("rate")
    var rate: Boolean,
    @SerializedName("in_app")
    var in_app: Boolean,
    @SerializedName("in_app_close")
    var in_app_close: Boolean,
    @SerializedName("bg_inapp")
    var bg_inapp: String,
    @SerializedName("price")
    var price: String,
    @SerializedName("isShowAdsAndInApp")
    var isShowAdsAndInApp: Boolean,
    @SerializedName("timeClose")
    var timeClose: Long = 5000,
    @SerializedName("BASE64_PUBLISH_KEY")
    var BASE64_PUBLISH_KEY: String = "BASE64_PUBLISH_KEY",
    @SerializedName("countrys")
    var countrys: MutableList<String> = mutableListOf(),
) : JSONConvertable
