/*
 * Two int states and two strings. userInfo is a String field, so Gson accepts only a JSON string
 * or number under that key; an object there makes parsing throw.
 */
package com.DraleVik.remote.bean;

/**
 * 解绑手机的返回数据。
 */
public class LoginResult {
    private int bindPhoneState;
    private int realNameState;
    private String userInfo;
    private String token;

    public int getBindPhoneState() {
        return bindPhoneState;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return token;
    }
}
