/*
 * Stand-in for Unity Ads, which cannot be reached here: initializing with a game id readies the
 * default placements "video" and "rewardedVideo"; showing a ready placement logs it and reports
 * start, then COMPLETED; showing any other reports an error. Callbacks go to the listener of the
 * last initialize, on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    private static final String[] DEFAULT_PLACEMENTS = {"video", "rewardedVideo"};
    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * testMode is ignored, and any non-empty game id readies the same fixed placements, whereas
     * Unity Ads readies the placements configured for that game.
     */
    public static void initialize(Activity activity, final String gameId,
                                  final IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        if (gameId == null || gameId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    unityAdsListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED,
                            "No game id");
                }
            });
            return;
        }
        for (final String placementId : DEFAULT_PLACEMENTS) {
            readyPlacements.add(placementId);
            post(new Runnable() {
                @Override
                public void run() {
                    unityAdsListener.onUnityAdsReady(placementId);
                }
            });
        }
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener current = listener;
        if (current == null) {
            Log.w("UnityAds", "Not initialized: " + placementId);
            return;
        }
        final boolean ready = isReady(placementId);
        if (ready) {
            Log.i("UnityAds", "Ad shown: " + placementId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    current.onUnityAdsStart(placementId);
                    // Always COMPLETED, never SKIPPED or ERROR, whereas in Unity Ads the finish
                    // state depends on how the viewer left the ad.
                    current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    current.onUnityAdsError(UnityAdsError.SHOW_ERROR,
                            "Placement not ready: " + placementId);
                }
            }
        });
    }
}
