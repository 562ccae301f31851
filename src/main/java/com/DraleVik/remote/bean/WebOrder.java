/*
 * Order answer carrying a page url and an orderId. setOrderId replaces the id after parsing.
 */
package com.DraleVik.remote.bean;

/**
 * 支付宝下单返回的支付页。
 */
public class WebOrder {
    private String url;
    private String orderId;

    public String getUrl() {
        return url;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
