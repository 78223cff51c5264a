/*
 * Stand-in for the Unity Ads 3.x SDK: see com.unity3d.ads.UnityAds. A banner of a ready placement
 * is a plain 50 dp view, reported loaded, then shown, to the listener set at that time.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

public class UnityBanners {
    private static IUnityBannerListener listener;

    /**
     * The position is ignored here, while the real SDK places the banner there.
     */
    public static void setBannerPosition(BannerPosition position) {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        boolean ready = UnityAds.isReady(placementId);
        Utilities.runOnUiThread(() -> {
            if (listener == null) {
                return;
            }
            if (ready) {
                View banner = new View(activity);
                banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (50 * activity.getResources().getDisplayMetrics().density)));
                listener.onUnityBannerLoaded(placementId, banner);
                listener.onUnityBannerShow(placementId);
            } else {
                listener.onUnityBannerError("Placement " + placementId + " is not ready");
            }
        });
    }
}
