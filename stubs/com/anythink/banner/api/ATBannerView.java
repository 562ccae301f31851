// Stand-in for TopOn's (AnyThink) banner view, com.anythink.banner.api.ATBannerView: an empty View.
// There is no ad network: loadAd() loads and plays the banner through at once (loaded, shown, a
// click, closed) for an ad unit the game's ad config named (the units TopOn has for the app, as
// SdkServer served them) and fails at once for any other. Every result goes to the listener the game set, posted to the main thread as the
// real SDK's callbacks are, so a listener set right after loadAd() still hears them.
package com.anythink.banner.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.DraleVik.remote.server.SdkServer;

public class ATBannerView extends View {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Activity activity) {
        super(activity);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean known = SdkServer.namesAdUnit(unitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!known) {
                    listener.onBannerFailed(new AdError("4002", "No ad unit " + unitId + " for this app"));
                    return;
                }
                ATAdInfo info = new ATAdInfo();
                Log.i("ATBannerView", "played banner " + unitId);
                listener.onBannerLoaded();
                listener.onBannerShow(info);
                listener.onBannerClicked(info);
                listener.onBannerClose(info);
            }
        });
    }
}
