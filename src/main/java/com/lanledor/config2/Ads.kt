/*
 * Holds ad configuration read from JSON, with each property tied to a JSON key by its
 * SerializedName annotation; here every key matches its property name. Gson fills the object
 * through the implicit no-argument constructor, so any key missing from the input keeps the
 * initial value written here. That gives an empty string for each text field and the flag defaults
 * shown.
 */
package com.lanledor.config2

import com.lanledor.h.JSONConvertable
import com.google.gson.annotations.SerializedName

class Ads : JSONConvertable {
    /**
     * onlyFB starts false while onlyAdmod starts true, so input that names neither flag leaves
     * only onlyAdmod set.
     */
    @SerializedName("onlyFB")
    var onlyFB: Boolean = false

    @SerializedName("id_app")
    var id_app: String = ""

    @SerializedName("flury_id")
    var flury_id: String = ""
    @SerializedName("banner_setting")
    var banner_setting: String = ""

    @SerializedName("inter_setting")
    var inter_setting: String = ""

    @SerializedName("banner_main")
    var banner_main: String = ""

    @SerializedName("inter_main")
    var inter_main: String = ""

    @SerializedName("banner_setting_new")
    var banner_setting_new: String = ""

    @SerializedName("inter_setting_new")
    var inter_setting_new: String = ""

    @SerializedName("banner_main_new")
    var banner_main_new: String = ""

    @SerializedName("inter_main_new")
    var inter_main_new: String = ""

    @SerializedName("banner_back")
    var banner_back: String = ""
    @SerializedName("admod_native")
    var admod_native: String = ""
    @SerializedName("admod_rewarded")
    var admod_rewarded: String = ""

    @SerializedName("fb_banner")
    var fb_banner: String = ""

    @SerializedName("fb_inter")
    var fb_inter: String = ""

    @SerializedName("fb_banner_main")
    var fb_banner_main: String = ""

    @SerializedName("fb_inter_main")
    var fb_inter_main: String = ""
    @SerializedName("fb_native_banner")
    var fb_native_banner: String = ""
    @SerializedName("fb_native")
    var fb_native: String = ""


    /**
     * The c_ prefixed keys are read the same way as the rest; an empty string here means the key
     * was absent or was sent empty.
     */
    @SerializedName("c_id")
    var c_id: String = ""

    @SerializedName("c_banner_setting")
    var c_banner_setting: String = ""

    @SerializedName("c_banner_main")
    var c_banner_main: String = ""

    @SerializedName("c_inter_main")
    var c_inter_main: String = ""

    @SerializedName("c_inter_setting")
    var c_inter_setting: String = ""

    @SerializedName("onlyAdmod")
    var onlyAdmod: Boolean = true
}
