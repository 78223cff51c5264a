/* Stand-in for Google Mobile Ads: see MobileAds. A loaded banner keeps its size, shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing is fetched and the request is ignored; the real AdView throws here when size or unit
     * id is unset, and this stub does not.
     */
    public void loadAd(AdRequest request) {
        LoadAdError error = MobileAds.check(adUnitId);
        MobileAds.post(() -> {
            if (adListener == null) {
                return;
            }
            if (error != null) {
                adListener.onAdFailedToLoad(error);
            } else {
                setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
                adListener.onAdLoaded();
            }
        });
    }
}
