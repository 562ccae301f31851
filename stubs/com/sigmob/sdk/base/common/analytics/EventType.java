// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.analytics.EventType: the names of the
// analytics events the ad code sends.
package com.sigmob.sdk.base.common.analytics;

public enum EventType {
    INIT("init"),
    REQUEST("request"),
    RESPOND("respond"),
    LOAD("load"),
    READY("ready"),
    PLAY("play"),
    START("start"),
    CLICK("click"),
    REWARD("reward"),
    CLOSE("close"),
    COMPANION("companion"),
    COMPANION_CLICK("companion_click"),
    VIDEO_CLICK("video_click"),
    ENDCARD("endcard"),
    TARGET_URL("target_url"),
    DOWNLOAD_START("download_start");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
