// Stand-in for the Sigmob WindAd SDK's start options (the type WindAds.getOptions returns): the
// app id the adapters start the Sigmob SDK with.
package com.sigmob.windad;

public class WindAdOptions {
    private final String appId;

    public WindAdOptions(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
