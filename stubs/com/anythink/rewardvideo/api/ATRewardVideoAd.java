// Stand-in for TopOn's (AnyThink) rewarded video, com.anythink.rewardvideo.api.ATRewardVideoAd.
// There is no ad network: load() succeeds at once and show() plays the ad through at once (start,
// a click, the reward, end, close). Every result goes to the listener the game set, posted to the
// main thread as the real SDK's callbacks are.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTRewardedVideoSetting;

public class ATRewardVideoAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String unitId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setUserData(String userId, String customData) {
    }

    public void addSetting(int networkFirmId, TTRewardedVideoSetting setting) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show() {
        final boolean played = ready;
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ATAdInfo info = new ATAdInfo();
                if (!played) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "No ad is ready"), info);
                    return;
                }
                Log.i("ATRewardVideoAd", "played rewarded video " + unitId);
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayClicked(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }

    public void onDestory() {
        listener = null;
        ready = false;
    }
}
