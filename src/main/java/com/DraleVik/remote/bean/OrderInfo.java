/*
 * Two amounts and a payType, all ints that read as 0 when their key is missing. The bean converts
 * no units.
 */
package com.DraleVik.remote.bean;

/**
 * 上报用的订单数据。
 */
public class OrderInfo {
    private int payType;
    private int amount;
    private int purchaseAmount;

    public int getPayType() {
        return payType;
    }

    public int getAmount() {
        return amount;
    }

    public int getPurchaseAmount() {
        return purchaseAmount;
    }
}
