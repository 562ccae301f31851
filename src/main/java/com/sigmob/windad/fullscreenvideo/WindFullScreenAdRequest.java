/*
 * Request for a full-screen video ad. It passes placement id, user id and options to
 * WindAdRequest, sets adType to 4, and adds two flags, screen-lock display and keep-on, that have
 * only plain getters and setters here.
 */
package com.sigmob.windad.fullscreenvideo;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class WindFullScreenAdRequest extends WindAdRequest {

    private boolean enableScreenLockDisPlayAd;

    private boolean enableKeepOn;

    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
        this.adType = 4;
    }

    public boolean isEnableKeepOn() {
        return this.enableKeepOn;
    }

    public boolean isEnableScreenLockDisPlayAd() {
        return this.enableScreenLockDisPlayAd;
    }

    public void setEnableKeepOn(boolean enableKeepOn) {
        this.enableKeepOn = enableKeepOn;
    }

    public void setEnableScreenLockDisPlayAd(boolean enableScreenLockDisPlayAd) {
        this.enableScreenLockDisPlayAd = enableScreenLockDisPlayAd;
    }
}
