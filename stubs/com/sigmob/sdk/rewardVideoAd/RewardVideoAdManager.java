// Stand-in for the Sigmob SDK's com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager. There is no ad
// network: loadAd gets an ad at once (preloaded, loaded) and showAd plays it through at once (start,
// complete, end, closed with the reward earned); showing with no ad loaded is a play error. Each
// result goes to the listener on the main thread.
package com.sigmob.sdk.rewardVideoAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;

import java.util.HashSet;
import java.util.Set;

public class RewardVideoAdManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> readyPlacements = new HashSet<>();
    private RewardVideoAdListener listener;

    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public void loadAd(LoadAdRequest request) {
        final String placementId = request.getPlacementId();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RewardVideoAdManager.this) {
                    readyPlacements.add(placementId);
                }
                if (listener != null) {
                    listener.onVideoAdPreLoadSuccess(placementId);
                    listener.onVideoAdLoadSuccess(placementId);
                }
            }
        });
    }

    public void showAd(Activity activity, LoadAdRequest request) {
        final String placementId = request.getPlacementId();
        final boolean played;
        synchronized (this) {
            played = readyPlacements.remove(placementId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!played) {
                    listener.onVideoAdPlayError(SigmobError.ERROR_SIGMOB_REQUEST, placementId);
                    return;
                }
                listener.onVideoAdPlayStart(placementId);
                listener.onVideoAdPlayComplete(placementId);
                listener.onVideoAdPlayEnd(placementId);
                listener.onVideoAdClosed(new RewardVideoAdInfo(true), placementId);
            }
        });
    }
}
