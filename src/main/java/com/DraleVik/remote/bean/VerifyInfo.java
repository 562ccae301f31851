/*
 * Nested as SdkConfig.verify. status reads 0 when absent, and verifyCode is a string.
 */
package com.DraleVik.remote.bean;

/**
 * 初始化配置中的验证。
 */
public class VerifyInfo {
    private int status;
    private String verifyCode;

    public int getStatus() {
        return status;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
