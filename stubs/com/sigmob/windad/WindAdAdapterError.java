// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.WindAdAdapterError: an error code and
// message an ad-network adapter reports for one strategy.
package com.sigmob.windad;

public class WindAdAdapterError {
    private final int errorCode;
    private final String message;

    public WindAdAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindAdAdapterError{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
