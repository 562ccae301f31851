// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.AdTrackEvent: the ad events whose
// tracking AdTracker sends.
package com.sigmob.sdk.base.common;

public enum AdTrackEvent {
    AD_SHOW,
    AD_CLICK,
    AD_VIDEO_CLICK,
    AD_COMPANION_CLICK,
    AD_OPEN_DEEPLINK,
    AD_OPEN_DEEPLINK_FAIL,
    AD_CLOSE
}
