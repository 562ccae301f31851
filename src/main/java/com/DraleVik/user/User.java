/*
 * Holds one user's name, password, uid and login flag. It has no setters, and only code in this
 * package can build one, so UserManager creates a new instance on every save, read and reset.
 */
package com.DraleVik.user;

/**
 * UserManager 持有的当前用户：显示名、密码和用户编号(uid)，以及是否已登录。
 */
public class User {

    private String userName;
    private String pwd;
    private String uid;
    private boolean login;

    User(String userName, String pwd, String uid, boolean login) {
        this.userName = userName;
        this.pwd = pwd;
        this.uid = uid;
        this.login = login;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public boolean isLogin() {
        return login;
    }
}
