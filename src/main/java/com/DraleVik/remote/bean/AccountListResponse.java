/*
 * Wraps the rows under the key "accounts". The list is null, not empty, when that key is absent.
 */
package com.DraleVik.remote.bean;

/**
 * 找回账号的返回数据。
 */
public class AccountListResponse {
    private java.util.List<AccountBean> accounts;

    public java.util.List<AccountBean> getAccounts() {
        return accounts;
    }
}
