// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.models.SigmobError: an error the Sigmob SDK
// reports, with a code and a message.
package com.sigmob.sdk.base.models;

public enum SigmobError {
    ERROR_SIGMOB_REQUEST(600101, "request error");

    private final int errorCode;
    private final String message;

    SigmobError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
