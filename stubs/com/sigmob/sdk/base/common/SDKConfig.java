// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.SDKConfig: the SDK's settings. A load
// times out after 30 s, loads of one placement are at least 2 s apart, a strategy list is reused for
// 30 min, and this is not a GDPR region. The strategy "url" names the local strategy service.
package com.sigmob.sdk.base.common;

public class SDKConfig {
    private static final SDKConfig sharedInstance = new SDKConfig();

    public static SDKConfig sharedInstance() {
        return sharedInstance;
    }

    public String getStrategyUrl() {
        return "local:strategy";
    }

    public long loadAdTimeout() {
        return 30000;
    }

    public long getLoadPeriodTime() {
        return 2000;
    }

    public long getLoadExpired() {
        return 30 * 60 * 1000;
    }

    public boolean is_gdpr_region() {
        return false;
    }
}
