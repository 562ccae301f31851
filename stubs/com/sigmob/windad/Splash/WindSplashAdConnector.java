// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.Splash.WindSplashAdConnector: what a splash
// adapter reports about its splash.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashAdConnector {
    void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter adapter);

    void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter adapter, WindAdError error);

    void adapterDidAdClickSplashAd(WindSplashAdAdapter adapter);

    void adapterDidCloseSplashAd(WindSplashAdAdapter adapter);
}
