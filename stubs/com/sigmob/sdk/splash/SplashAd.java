// Stand-in for the Sigmob SDK's com.sigmob.sdk.splash.SplashAd. There is no ad network: the splash
// for the request is presented and closed at once, reported to the listener on the main thread.
package com.sigmob.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.models.LoadAdRequest;

public class SplashAd {

    public SplashAd(Activity activity, ViewGroup container, final LoadAdRequest request, int countdown, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SigmobLog.i("splash presented " + request.getPlacementId());
                listener.onSplashAdSuccessPresentScreen();
                listener.onSplashClosed();
            }
        });
    }
}
