/*
 * Holds the rows as an array under the key "channelInfos", null when the key is missing.
 */
package com.DraleVik.remote.bean;

/**
 * 充值记录的返回数据。
 */
public class ChannelListResult {
    private ChannelInfo[] channelInfos;

    public ChannelInfo[] getChannelInfos() {
        return channelInfos;
    }
}
