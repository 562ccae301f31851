/*
 * Wraps the MoreGameItem list under the key "items", null when the key is absent.
 */
package com.DraleVik.remote.bean;

/**
 * 更多游戏列表。
 */
public class MoreGameBean {
    private java.util.List<MoreGameItem> items;

    public java.util.List<MoreGameItem> getItems() {
        return items;
    }
}
