/*
 * Keeps one role snapshot per session and a single-thread scheduler that posts it.
 * saveOnLineRoleInfo fills the fields and starts the scheduler. report encrypts the parameters
 * that RequestParams.onlineUserParams builds from this instance and posts them. resetAlreadySave
 * stops the scheduler, and shutDown also clears the fields. The methods that change state lock the
 * same instance as report, but the getters do not lock.
 */
package com.DraleVik.user;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 在线角色信息：进入区服(enterServer)时保存一次当前角色（区服、角色、账号），
 * 并在线上报(Ajax/onlineReport)：保存时报一次，之后每 AppConfig.onlineSaveMode 分钟报一次。
 * 角色退出或注销时 resetAlreadySave 停止上报并允许再次保存，退出游戏时 shutDown 停止并清除。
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
    /**
     * Null while nothing is scheduled. A fresh executor is made on each save, because one stopped
     * by shutdownNow cannot be reused.
     */
    private ScheduledExecutorService reporter;

    private OnLineUser() {
    }

    public static synchronized OnLineUser getInstance() {
        if (instance == null) {
            instance = new OnLineUser();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 保存在线角色信息；已保存过时不再覆盖，直到 resetAlreadySave。
     */
    public synchronized void saveOnLineRoleInfo(String serverId, String serverName, String roleId, String roleName, String userName) {
        // A second call, such as another enterServer, keeps the first role and starts no second
        // scheduler.
        if (alreadySave) {
            return;
        }
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.userName = userName;
        alreadySave = true;
        reporter = Executors.newSingleThreadScheduledExecutor();
        // The initial delay of 0 makes the first report run at once on the scheduler thread, where
        // it waits for this lock until saving returns. AppConfig.onlineSaveMode must be positive,
        // since scheduleAtFixedRate throws IllegalArgumentException otherwise.
        reporter.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                report();
            }
        }, 0, AppConfig.onlineSaveMode, TimeUnit.MINUTES);
    }

    /** 在线上报当前角色，结果不处理 */
    private synchronized void report() {
        String data = RequestEncryptor.encrypt(RequestParams.onlineUserParams(this, AppConfig.userCode), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        // Uses endpoint type 24 and shows no dialog. The returned subscription is not kept, so
        // stopping the scheduler does not cancel a request already posted.
        ApiClient.getInstance().post(24, data, AppConfig.userCode, new ApiObserver<String>(false, context, new ResponseCallback<String>() {
        }));
    }

    public synchronized void resetAlreadySave() {
        // The role fields are kept; the next save overwrites them.
        alreadySave = false;
        if (reporter != null) {
            // shutdownNow cancels future runs and interrupts a run in progress.
            reporter.shutdownNow();
            reporter = null;
        }
    }

    /** 退出游戏：停止上报，清除角色信息 */
    public synchronized void shutDown() {
        resetAlreadySave();
        serverId = null;
        serverName = null;
        roleId = null;
        roleName = null;
        userName = null;
        // A null context is harmless to report, because its ApiObserver never shows a dialog.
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
