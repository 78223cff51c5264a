/*
 * String constants shared by the ad code: the key the fetched config is stored under, where it is
 * fetched from, further key names, and ad size names.
 */
package com.lanledor.config

interface ConfigADS {
    companion object {

        const val CONFIG_ADS = "CONFIG_ADS"
        const val URL_CONFIG =
            "https://config.example/ads/fnf.json"

        const val MAIN = "MAIN"
        const val SETTING = "SETTING"


        const val NEW_ID = "NEW_ID"
        const val OLD_ID = "OLD_ID"

    }

    interface Size {
        companion object {
            const val MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE"
            const val BANNER = "BANNER"
        }
    }
}
