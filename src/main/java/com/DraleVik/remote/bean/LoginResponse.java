/*
 * Gson fills every field from the JSON key of the same name. Missing int flags read as 0, missing
 * strings as null and the boolean as false. Three setters change the parsed object in place:
 * password, loginType and bindRequested. loginType and bindRequested are exposed only through
 * those setters. The numeric codes are passed on unchanged; this bean gives them no meaning.
 */
package com.DraleVik.remote.bean;

/**
 * 登录、注册、快速登录、验证码登录的返回数据。
 */
public class LoginResponse {
    private int state;
    private String account;
    private String mobile;
    private String userName;
    private String password;
    private String loginType;
    /**
     * bindRequested is a primitive boolean, so an answer without that key yields false.
     */
    private boolean bindRequested;
    private int bindStatus;
    private int playTime;
    private int realNameStatus;
    private int accountFlag;
    private int loginCodeFlag;
    private String loginCode;
    private String nickName;
    private String userId;
    private String userCode;
    private String loginToken;
    private String sessionToken;
    private int realNameRequiredFlag;
    private int pollingInterval;
    /**
     * visitorFlag is a String while the other flags are ints, so its value is kept as text and
     * must be compared as text.
     */
    private String visitorFlag;
    private int registerType;

    public int getState() {
        return state;
    }

    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * This overwrites the parsed password in the same object rather than copying it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setBindRequested(boolean bindRequested) {
        this.bindRequested = bindRequested;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getAccountFlag() {
        return accountFlag;
    }

    public int getLoginCodeFlag() {
        return loginCodeFlag;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getRealNameRequiredFlag() {
        return realNameRequiredFlag;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public String getVisitorFlag() {
        return visitorFlag;
    }

    public int getRegisterType() {
        return registerType;
    }
}
