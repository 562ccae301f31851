// Stand-in for TopOn's (AnyThink) rewarded video, com.anythink.rewardvideo.api.ATRewardVideoAd.
// There is no ad network: load() succeeds at once for an ad unit the game's ad config named (the
// units TopOn has for the app, as SdkServer served them) and fails at once for any other; show()
// plays the ad through at once (start, a click, the reward, end, close). Every result goes to the listener the game set, posted to the
// main thread as the real SDK's callbacks are.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTRewardedVideoSetting;
import com.DraleVik.remote.server.SdkServer;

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
        final boolean known = SdkServer.namesAdUnit(unitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = known;
                if (listener == null) {
                    return;
                }
                if (known) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(new AdError("4002", "No ad unit " + unitId + " for this app"));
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
