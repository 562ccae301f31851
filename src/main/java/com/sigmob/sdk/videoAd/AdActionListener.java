/*
 * Callback pair that tells a caller whether an ad click action succeeded or failed.
 */
package com.sigmob.sdk.videoAd;

public interface AdActionListener {
    void onSuccess();

    void onFailure();
}
