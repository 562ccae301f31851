/*
 * Keeps the signed-in user in one lazily created singleton and mirrors it to a JSON file through
 * PrefsHelper. saveUser replaces the in-memory user and then writes the file. readUser prefers the
 * file over memory. cleanUser resets only memory, so a later readUser still returns the stored
 * name, password and uid.
 */
package com.DraleVik.user;

import com.DraleVik.dialog.PrefsHelper;

import org.json.JSONObject;

/**
 * 当前登录用户。saveUser 在登录成功（及绑定/解绑手机）后保存用户并同时写入本机存储目录，
 * readUser 读回最近保存的用户；cleanUser 在注销时清除当前用户，已保存的记录保留。
 */
public class UserManager {

    /** 最近保存的用户，与登录记录放在同一目录 */
    private static final String USER_FILE = "joy_user.json";

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * build one.
     */
    private static UserManager instance;

    /** 未登录时是一个空用户，isLogin() 为 false */
    private User user = new User("", "", "", false);

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return user.isLogin();
    }

    public User getUser() {
        return user;
    }

    /**
     * 保存当前用户并写入本机存储（没有存储权限时只保存在内存中）。
     */
    public void saveUser(String userName, String pwd, String uid) {
        // The in-memory user is replaced before the write, so a failed write still leaves the
        // session logged in.
        user = new User(userName, pwd, uid, true);
        try {
            JSONObject json = new JSONObject();
            json.put("userName", userName);
            json.put("pwd", pwd);
            json.put("uid", uid);
            PrefsHelper.writeJson(USER_FILE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取最近保存的用户；本机存储里没有时是当前登录的用户，都没有时返回 null。
     */
    public User readUser() {
        JSONObject json = PrefsHelper.readJson(USER_FILE);
        if (json != null) {
            // The file's fields are paired with the current session's login flag, so after
            // cleanUser this returns the stored record with isLogin() false. Missing keys come
            // back from optString as empty strings.
            return new User(json.optString("userName"), json.optString("pwd"), json.optString("uid"), user.isLogin());
        }
        return user.isLogin() ? user : null;
    }

    /** 注销：清除当前用户 */
    public void cleanUser() {
        // Only memory is reset; the JSON file written by saveUser is left in place.
        user = new User("", "", "", false);
    }
}
