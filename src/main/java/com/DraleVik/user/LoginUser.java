/*
 * An immutable record: the three values are set once in the constructor and exposed only through
 * getters. type tells whether psw is read as a password or a code.
 */
package com.DraleVik.user;

/**
 * 本机保存的一条登录记录（账号切换列表里的一项）：账号、密码（短信登录时是验证码）和登录方式。
 */
public class LoginUser {

    /** 登录方式：短信验证码、账号密码、快速登录 */
    public enum LoginType {
        PHONE_CODE, ACCOUNT_PWD, FAST_LOGIN
    }

    private String name;
    private String psw;
    private LoginType type;

    public LoginUser(String name, String psw, LoginType type) {
        this.name = name;
        this.psw = psw;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPsw() {
        return psw;
    }

    public LoginType getType() {
        return type;
    }
}
