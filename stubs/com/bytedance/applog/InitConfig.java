// Stand-in for ByteDance AppLog's start-up settings, com.bytedance.applog.InitConfig.
package com.bytedance.applog;

/**
 * Both setters here ignore their values, unlike AppLog's.
 */
public class InitConfig {

    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    @Override
    public String toString() {
        return "aid=" + aid + ", channel=" + channel;
    }
}
