/*
 * status, payType and name come from Gson. selected has a setter so the chosen channel can be
 * flagged after parsing, and it stays false unless the JSON or a later call sets it.
 */
package com.DraleVik.remote.bean;

/**
 * 支付方式。
 */
public class PayChannel {
    private int status;
    private int payType;
    private String name;
    private boolean selected;

    public int getStatus() {
        return status;
    }

    public int getPayType() {
        return payType;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
