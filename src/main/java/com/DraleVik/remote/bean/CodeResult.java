/*
 * Message-only answer with an optional data string. Gson fills both from the keys "data" and
 * "message".
 */
package com.DraleVik.remote.bean;

/**
 * 只带一句提示的返回数据（验证码、重置密码、银行卡增删）。
 */
public class CodeResult {
    private String data;
    private String message;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
