// Stand-in for TopOn's (AnyThink) Pangle/Toutiao rewarded-video setting,
// com.anythink.network.toutiao.TTRewardedVideoSetting. No ad network reads it here.
package com.anythink.network.toutiao;

public class TTRewardedVideoSetting {

    public void setRequirePermission(boolean requirePermission) {
    }
}
