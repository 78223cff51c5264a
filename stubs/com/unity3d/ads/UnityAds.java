/*
 * Stand-in for the Unity Ads 3.x SDK, which no registry here serves: a plain ad-service
 * replacement with only the members this app calls. Placements are ready once initialize got a
 * non-empty game id; a shown ad reports start, then finish. Callbacks are posted to the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import com.unity3d.services.core.misc.Utilities;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static String gameId = "";

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    /**
     * This never calls onUnityAdsReady, which the real SDK sends once each placement is ready.
     */
    public static void initialize(Context context, String gameId) {
        UnityAds.gameId = gameId == null ? "" : gameId;
    }

    public static boolean isReady(String placementId) {
        return !gameId.isEmpty() && placementId != null && !placementId.isEmpty();
    }

    public static void show(Activity activity, String placementId) {
        boolean ready = isReady(placementId);
        Utilities.runOnUiThread(() -> {
            for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                if (ready) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                }
            }
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }
}
