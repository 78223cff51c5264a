/*
 * Stand-in for Google Mobile Ads (play-services-ads 19.7/19.8), which no registry here serves in a
 * version that fits: a plain ad-service replacement with only the members this app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status is null here, while the real SDK passes an InitializationStatus.
        post(() -> listener.onInitializationComplete(null));
    }

    /** Stand-in helper, not of the real SDK: ad callbacks are posted to the main thread, never made inside the call. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Stand-in helper, not of the real SDK: a request with a non-empty unit id succeeds, an empty one fails, as the real service does. */
    public static LoadAdError check(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: missing ad unit id", "com.google.android.gms.ads");
        }
        return null;
    }
}
