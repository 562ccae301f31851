/*
 * Holds one shared Error instance that is used to signal that an ad failed to load.
 */
package com.sigmob.sdk.videoAd;

class AdErrors {
    public static final Error loadAdError;

    static {
        loadAdError = new Error("load ad error");
    }

}
