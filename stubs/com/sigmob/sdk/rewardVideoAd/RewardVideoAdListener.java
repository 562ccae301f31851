// Stand-in for the Sigmob SDK's com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener: what
// RewardVideoAdManager reports, per placement id, about its loads and plays.
package com.sigmob.sdk.rewardVideoAd;

import com.sigmob.sdk.base.models.SigmobError;

public interface RewardVideoAdListener {
    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(SigmobError error, String placementId);

    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdLoadError(SigmobError error, String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdPlayError(SigmobError error, String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdPlayComplete(String placementId);

    void onVideoAdClosed(RewardVideoAdInfo info, String placementId);
}
