/*
 * Gson-mapped root of the ad config: ad settings, an optional app list that may be null, and exit
 * settings.
 */
package com.lanledor.config2

import com.lanledor.h.JSONConvertable
import com.google.gson.annotations.SerializedName

data class AdConfig(
    @SerializedName("ads")
    var ads: Ads,
    @SerializedName("apps")
    var apps: ArrayList<App>?,
    @SerializedName("app_exists")
    var app_exists: AppExit


) : JSONConvertable
