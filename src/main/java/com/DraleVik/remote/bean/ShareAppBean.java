/*
 * Three strings read from keys of the same names. shareImageUrl is an address, not image data, so
 * the picture must be fetched separately.
 */
package com.DraleVik.remote.bean;

/**
 * 分享信息。
 */
public class ShareAppBean {
    private String shareId;
    private String shareContent;
    private String shareImageUrl;

    public String getShareId() {
        return shareId;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }
}
