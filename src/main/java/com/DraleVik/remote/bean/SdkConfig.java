/*
 * Groups two nested blocks, accountCheck and verify, each parsed into its own bean. Either is null
 * when its key is missing.
 */
package com.DraleVik.remote.bean;

/**
 * 初始化返回的 SDK 配置。
 */
public class SdkConfig {
    private AccountCheckInfo accountCheck;
    private VerifyInfo verify;

    public AccountCheckInfo getAccountCheck() {
        return accountCheck;
    }

    public VerifyInfo getVerify() {
        return verify;
    }
}
