// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.WindAdError: the errors the ad facades
// report to the app. Each constant has a code and a message; the message can be replaced.
package com.sigmob.windad;

public enum WindAdError {
    ERROR_SIGMOB_NETWORK(600100, "network error"),
    ERROR_SIGMOB_REQUEST(600101, "request error"),
    ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY(600102, "placement id is empty"),
    ERROR_SIGMOB_STRATEGY_EMPTY(600103, "strategy is empty"),
    ERROR_SIGMOB_NOT_INIT(600104, "WindAds is not initialised"),
    ERROR_SIGMOB_GDPR_DENIED(600105, "user consent denied"),
    ERROR_INVALID_ADSLOT_ID(600106, "invalid ad slot id"),
    ERROR_REQUEST_APP_NOT_SET_STRATEGY(600107, "no strategy set for the app"),
    ERROR_SIGMOB_NOT_FOUD_ADAPTER(600108, "adapter not found"),
    ERROR_SIGMOB_AD_TIME_OUT(600109, "load timed out"),
    RTB_SIG_DSP_NO_ADS_ERROR(600110, "no ads"),
    ERROR_SIGMOB_NOT_READY(600111, "ad not ready"),
    ERROR_SIGMOB_AD_PLAY(600112, "ad play error"),
    ERROR_SIGMOB_AD_PLAY_CHECK_FAIL(600113, "ad play check failed");

    private final int errorCode;
    private String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
