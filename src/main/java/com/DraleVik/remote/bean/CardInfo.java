/*
 * One class covers three uses, and the setters are named differently from the fields: setCardNo
 * writes card, setCardType type, setPhone mobile, setHolderName name and setValidity expDate. Gson
 * maps by field name, so the JSON keys follow the field names, not the setter names.
 */
package com.DraleVik.remote.bean;

/**
 * 银联卡：添加页写入、请求参数读取、列表返回（cardId 由服务器给出）。
 */
public class CardInfo {
    /**
     * cardId has no setter, so only parsing a server answer gives it a value.
     */
    private String cardId;
    private String card;
    private int type;
    private String mobile;
    private String name;
    private String idCard;
    private String expDate;

    public String getCardId() {
        return cardId;
    }

    public String getCard() {
        return card;
    }

    public void setCardNo(String cardNo) {
        this.card = cardNo;
    }

    public int getType() {
        return type;
    }

    public void setCardType(int cardType) {
        this.type = cardType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPhone(String phone) {
        this.mobile = phone;
    }

    public String getName() {
        return name;
    }

    public void setHolderName(String holderName) {
        this.name = holderName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setValidity(String validity) {
        this.expDate = validity;
    }
}
