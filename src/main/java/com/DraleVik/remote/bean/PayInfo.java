/*
 * amount is kept as a String, and channels is an array of PayChannel that is null when the key is
 * absent.
 */
package com.DraleVik.remote.bean;

/**
 * 下单返回的支付信息（pay_info）。
 */
public class PayInfo {
    private String amount;
    private String productName;
    private PayChannel[] channels;
    private String orderId;

    public String getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public PayChannel[] getChannels() {
        return channels;
    }

    public String getOrderId() {
        return orderId;
    }
}
