/*
 * Holds the single code string of SdkConfig's accountCheck block, set by Gson from the key "code".
 */
package com.DraleVik.remote.bean;

/**
 * 初始化配置中的账号检查。
 */
public class AccountCheckInfo {
    private String code;

    public String getCode() {
        return code;
    }
}
