package com.DraleVik.user;

import android.content.Context;

/**
 * 在线角色信息：进入区服(enterServer)时保存一次当前角色（区服、角色、账号），
 * 供在线上报(Ajax/onlineReport)使用。角色退出或注销时 resetAlreadySave 允许再次保存，
 * 退出游戏时 shutDown 清除。
 */
public class OnLineUser {

    private static OnLineUser instance;

    private Context context;
    private boolean alreadySave = false;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String userName;

    private OnLineUser() {
    }

    public static synchronized OnLineUser getInstance() {
        if (instance == null) {
            instance = new OnLineUser();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 保存在线角色信息；已保存过时不再覆盖，直到 resetAlreadySave。
     */
    public synchronized void saveOnLineRoleInfo(String serverId, String serverName, String roleId, String roleName, String userName) {
        if (alreadySave) {
            return;
        }
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.userName = userName;
        alreadySave = true;
    }

    public synchronized void resetAlreadySave() {
        alreadySave = false;
    }

    /** 退出游戏：清除角色信息 */
    public synchronized void shutDown() {
        alreadySave = false;
        serverId = null;
        serverName = null;
        roleId = null;
        roleName = null;
        userName = null;
        context = null;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUserName() {
        return userName;
    }
}
