package com.DraleVik.remote.bean;

/**
 * 充值记录的一行。
 */
public class ChannelInfo {
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }
}
