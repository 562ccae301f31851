/*
 * One row of the account-recovery list, collected in AccountListResponse. Gson fills each string
 * from the JSON key of the same name, and a missing key leaves it null.
 */
package com.DraleVik.remote.bean;

/**
 * 找回账号列表的一行。
 */
public class AccountBean {
    private String name;
    private String phone;
    private String game;
    private String lastTime;
    private String userId;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getGame() {
        return game;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getUserId() {
        return userId;
    }
}
