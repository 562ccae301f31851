/*
 * Wraps the CardInfo list under the key "cardList". The list is null, not empty, when that key is
 * missing.
 */
package com.DraleVik.remote.bean;

/**
 * 已绑定的银行卡列表。
 */
public class PayResult {
    private java.util.List<CardInfo> cardList;

    public java.util.List<CardInfo> getCardList() {
        return cardList;
    }
}
