// Stand-in for the Sigmob SDK's com.sigmob.sdk.splash.SplashAdListener: what a SplashAd reports.
package com.sigmob.sdk.splash;

import com.sigmob.sdk.base.models.SigmobError;

public interface SplashAdListener {
    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(SigmobError error);

    void onSplashAdClicked();

    void onSplashClosed();
}
