// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.rewardedVideo.WindRewardInfo: what the app
// learns when a rewarded video closes, chiefly whether the reward was earned.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final int adType;
    private final String placementId;
    private final boolean rewardValid;

    public WindRewardInfo(int adType, String placementId, boolean rewardValid) {
        this.adType = adType;
        this.placementId = placementId;
        this.rewardValid = rewardValid;
    }

    public boolean isRewardValid() {
        return rewardValid;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{adType=" + adType + ", placementId='" + placementId + "', rewardValid=" + rewardValid + "}";
    }
}
