// Stand-in for the Sigmob SDK's com.sigmob.sdk.rewardVideoAd.RewardVideoAdInfo: what a closed
// rewarded video reports; getInfo says whether the reward was earned.
package com.sigmob.sdk.rewardVideoAd;

public class RewardVideoAdInfo {
    private final boolean rewardValid;

    public RewardVideoAdInfo(boolean rewardValid) {
        this.rewardValid = rewardValid;
    }

    public boolean getInfo() {
        return rewardValid;
    }

    @Override
    public String toString() {
        return "RewardVideoAdInfo{rewardValid=" + rewardValid + "}";
    }
}
