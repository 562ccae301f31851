// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.rewardedVideo.WindRewardAdRequest: a
// rewarded video request (ad type 1); getWindVideoAdRequest turns an older request into one.
package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class WindRewardAdRequest extends WindAdRequest {
    private boolean enableKeepOn;
    private boolean enableScreenLockDisPlayAd;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
        this.adType = 1;
    }

    public static WindRewardAdRequest getWindVideoAdRequest(WindAdRequest request) {
        if (request == null || request instanceof WindRewardAdRequest) {
            return (WindRewardAdRequest) request;
        }
        return new WindRewardAdRequest(request.getPlacementId(), request.getUserId(), request.getOptions());
    }

    public boolean isEnableKeepOn() {
        return enableKeepOn;
    }

    public boolean isEnableScreenLockDisPlayAd() {
        return enableScreenLockDisPlayAd;
    }
}
