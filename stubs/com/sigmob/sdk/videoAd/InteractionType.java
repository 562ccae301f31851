// Stand-in for the Sigmob SDK's com.sigmob.sdk.videoAd.InteractionType: what clicking an ad does,
// by the int the ad carries: open a browser page (1), download (2), or download/open a deep link (3).
package com.sigmob.sdk.videoAd;

public enum InteractionType {
    BrowserType(1),
    DownloadType(2),
    DownloadOpenDeepLinkType(3);

    private final int value;

    InteractionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
