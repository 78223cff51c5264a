/* Stand-in for Google Mobile Ads: see com.google.android.gms.ads.MobileAds. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object status);
}
