/*
 * Holds the role details a game passes with a scene event in thirteen String fields. Each field
 * has a getter and setter that only read or assign it, with no validation, defaults or copying, so
 * every field is null until its setter is called.
 */
package com.DraleVik.common;

/**
 * 游戏传给 JoyGame.setExtraData 的角色信息。Scene_Id 是场景：enterServer、createRole、levelUp 等。
 */
public class ExtraDataInfo {

    /**
     * Any string is stored here, including null; nothing restricts it to the scene names listed in
     * the class comment.
     */
    private String scene_Id;
    private String userCode;
    private String processId;
    private String roleId;
    private String roleName;
    /**
     * Kept as text; no time format or unit is enforced by this class.
     */
    private String roleTime;
    private String serverId;
    private String serverName;
    /**
     * Level through power are Strings rather than numbers, so an empty or non-numeric value is
     * stored as given and any parsing or range check is left to the reader.
     */
    private String level;
    private String vip;
    private String currency;
    private String balance;
    private String power;

    public String getScene_Id() {
        return scene_Id;
    }

    /**
     * Stores the reference as given; passing null clears the value.
     */
    public void setScene_Id(String scene_Id) {
        this.scene_Id = scene_Id;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
