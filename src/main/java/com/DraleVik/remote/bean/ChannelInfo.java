/*
 * One charge record row. Every value, amount and payTime included, is kept as the server's string,
 * so this bean does no number or date parsing.
 */
package com.DraleVik.remote.bean;

/**
 * 充值记录的一行。
 */
public class ChannelInfo {
    private String orderNumber;
    private String productName;
    private String amount;
    private String payTime;
    private String status;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStatus() {
        return status;
    }
}
