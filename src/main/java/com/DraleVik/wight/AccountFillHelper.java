/*
 * Only declares a callback that receives an account and password to fill in.
 */
package com.DraleVik.wight;

/**
 * 账号密码回填。
 */
public class AccountFillHelper {

    public interface OnFillListener {
        void fillAccount(String account, String password);
    }
}
