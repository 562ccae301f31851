/*
 * Holds one recharge request in thirteen String fields with pass-through getters and setters: the
 * order number, product, free-form extra info, role and server identity, party name and user code.
 * No field is checked or defaulted and each stays null until set, so the "0" convention for level,
 * vip, currency and balance in the class comment is up to the caller, not enforced here.
 */
package com.DraleVik.common;

/**
 * 游戏传给 JoyGame.payment 的充值信息：订单号、商品、角色和区服。Level、Vip、Currency、Balance 无值时传 "0"。
 */
public class PaymentInfo {

    /**
     * Nothing here checks that the order number is non-empty or unique.
     */
    private String billNo;
    private String productId;
    /**
     * Free-form text carried with the order and stored unchanged.
     */
    private String extraInfo;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    /**
     * Level, balance, currency and vip are text; a caller that leaves them unset leaves them null
     * rather than "0".
     */
    private String level;
    private String balance;
    private String currency;
    private String vip;
    private String partyName;
    private String userCode;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
