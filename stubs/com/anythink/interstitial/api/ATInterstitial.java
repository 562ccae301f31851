// Stand-in for TopOn's (AnyThink) interstitial ad, com.anythink.interstitial.api.ATInterstitial.
// There is no ad network: load() succeeds at once for an ad unit the game's ad config named (the
// units TopOn has for the app, as SdkServer served them) and fails at once for any other; show()
// plays the ad through at once (show, video start, a click, video end, close). Every result goes to the listener the game set, posted
// to the main thread as the real SDK's callbacks are.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.DraleVik.remote.server.SdkServer;

public class ATInterstitial {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String unitId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATInterstitialListener listener) {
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
                    listener.onInterstitialAdLoaded();
                } else {
                    listener.onInterstitialAdLoadFail(new AdError("4002", "No ad unit " + unitId + " for this app"));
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
                if (!played) {
                    listener.onInterstitialAdVideoError(new AdError("4001", "No ad is ready"));
                    return;
                }
                ATAdInfo info = new ATAdInfo();
                Log.i("ATInterstitial", "played interstitial " + unitId);
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
                listener.onInterstitialAdClicked(info);
                listener.onInterstitialAdVideoEnd(info);
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
