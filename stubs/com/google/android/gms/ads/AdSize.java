/* Stand-in for Google Mobile Ads: see MobileAds. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int height;

    /** Only the height is read: AdView keeps it as its minimum height once loaded. */
    public AdSize(int width, int height) {
        this.height = height;
    }

    /** The anchored adaptive banner: the given width in dp, a tenth of it high, 50 dp at least. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, width / 10));
    }

    public int getHeight() {
        return height;
    }
}
