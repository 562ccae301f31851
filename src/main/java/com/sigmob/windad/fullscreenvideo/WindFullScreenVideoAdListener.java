package com.sigmob.windad.fullscreenvideo;

import com.sigmob.windad.WindAdError;

/**
 * Callbacks that WindFullScreenVideoAd calls for load, preload, play, click and close events of a
 * placement. Each call is posted to the main looper and made only when a listener is set at run
 * time.
 */
public interface WindFullScreenVideoAdListener {
    void onFullScreenVideoAdClicked(String placementId);

    void onFullScreenVideoAdClosed(String placementId);

    void onFullScreenVideoAdLoadError(WindAdError error, String placementId);

    void onFullScreenVideoAdPlayEnd(String placementId);

    void onFullScreenVideoAdPlayError(WindAdError error, String placementId);

    void onFullScreenVideoAdLoadSuccess(String placementId);

    void onFullScreenVideoAdPlayStart(String placementId);

    void onFullScreenVideoAdPreLoadFail(String placementId);

    void onFullScreenVideoAdPreLoadSuccess(String placementId);
}
