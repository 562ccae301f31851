/*
 * Holds one picture address string under the key "publicPic", null if absent.
 */
package com.DraleVik.remote.bean;

/**
 * 公众号图片。
 */
public class PublicAccountBean {
    private String publicPic;

    public String getPublicPic() {
        return publicPic;
    }
}
