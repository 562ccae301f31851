/*
 * Consent states for collecting personal information, each tied to a string code readable only
 * within this package via getCode.
 */
package com.sigmob.windad;

public enum WindConsentStatus {


    UNKNOW("0"),

    /**
     * 合法同意获取个人信息
     */
    ACCEPT("1"),

    /**
     * 不同意获取个人信息
     */
    DENIED("2");


    private String code;

    WindConsentStatus(String code) {
        this.code = code;
    }

    String getCode() {
        return code;
    }
}
