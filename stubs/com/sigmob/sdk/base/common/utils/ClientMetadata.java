// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.ClientMetadata: device and session
// facts the SDK sends with its requests; here the last ad event and the window insets.
package com.sigmob.sdk.base.common.utils;

import android.view.WindowInsets;

public class ClientMetadata {
    private static final ClientMetadata instance = new ClientMetadata();

    private String adEvent;
    private WindowInsets windowInsets;

    public static ClientMetadata getInstance() {
        return instance;
    }

    public synchronized void setAdEvent(String adEvent) {
        this.adEvent = adEvent;
    }

    public synchronized void setWindowInsets(WindowInsets windowInsets) {
        this.windowInsets = windowInsets;
    }
}
