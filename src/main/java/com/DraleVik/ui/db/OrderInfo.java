/*
 * Plain serializable holder for one orderReport row, filled field by field by
 * OrderManager.queryAll or all at once through the four-argument constructor.
 */
package com.DraleVik.ui.db;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private String orderId;
    private String userCode;
    private String dateStr;
    private String encryptToken;
    public  OrderInfo(){

    }

    /**
     * The argument order is orderId then userCode, the reverse of the table's first two columns,
     * so positional calls must follow this order.
     */
    public OrderInfo(String orderId, String userCode, String dateStr, String encryptToken) {
        this.orderId = orderId;
        this.userCode = userCode;
        this.dateStr = dateStr;
        this.encryptToken = encryptToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getEncryptToken() {
        return encryptToken;
    }

    public void setEncryptToken(String encryptToken) {
        this.encryptToken = encryptToken;
    }
}
