package com.DraleVik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.DraleVik.config.AppConfig;
import com.DraleVik.common.ExitListener;
import com.DraleVik.common.ExtraDataInfo;
import com.DraleVik.common.IOnAdListener;
import com.DraleVik.common.IPaymentCallback;
import com.DraleVik.common.IRealNameCallback;
import com.DraleVik.common.IRealNameCallbackAdapter;
import com.DraleVik.common.IShareCallback;
import com.DraleVik.common.InitListener;
import com.DraleVik.common.JoyApplication;
import com.DraleVik.common.LoginListener;
import com.DraleVik.common.LoginMessageInfo;
import com.DraleVik.common.PaymentInfo;
import com.DraleVik.common.ShakeSensorEventListener;
import com.DraleVik.common.UserApiListenerInfo;
import com.DraleVik.dialog.ActivityHelper;
import com.DraleVik.dialog.AdClickTracker;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.EventReporter;
import com.DraleVik.dialog.MiitHelper;
import com.DraleVik.dialog.MoreGameManager;
import com.DraleVik.dialog.PaymentManager;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ShareHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.dialog.TopOnAdManager;
import com.DraleVik.ui.db.OrderManager;
import com.DraleVik.dialog.network.NetworkChangeReceiver;
import com.DraleVik.scheduler.ErrorReporter;
import com.DraleVik.scheduler.HeartbeatScheduler;
import com.DraleVik.module.login.LoginActivity;
import com.DraleVik.module.login.SwitchAccountActivity;
import com.DraleVik.module.pay.PaymentStarter;
import com.DraleVik.module.point.FloatViewManager;
import com.DraleVik.module.task.AccountCheckTask;
import com.DraleVik.module.task.InitTask;
import com.DraleVik.module.task.RoleInfoSubmitter;
import com.DraleVik.module.task.VerifyTask;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.module.user.fragment.account.MoreGameActivity;
import com.DraleVik.remote.bean.AccountCheckInfo;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.bean.SdkConfig;
import com.DraleVik.remote.bean.VerifyInfo;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.LoginUser;
import com.DraleVik.user.OnLineUser;
import com.DraleVik.user.UserManager;
import com.DraleVik.wight.ExitDialog;
import com.bytedance.applog.AppLog;
import com.taptap.sdk.TapTapSdk;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * JOY SDK 核心管理类
 *
 * <p>统一管理 SDK 的初始化、生命周期、登录、支付等核心功能。
 * 采用单例模式，通过 {@link #getInstance()} 获取实例。</p>
 */
public class JoySdk {
    /** 初始化成功消息 */
    public static final int MSG_INIT_SUCCESS = 0;

    /** 初始化失败消息 */
    public static final int MSG_INIT_FAIL = 1;

    /** 登录成功消息 */
    public static final int MSG_LOGIN_SUCCESS = 2;

    /** 登录失败消息 */
    public static final int MSG_LOGIN_FAIL = 3;

    /** 保留消息码 */
    public static final int MSG_RESERVED_4 = 4;

    /** 保留消息码 */
    public static final int MSG_RESERVED_5 = 5;

    /** 登出消息 */
    public static final int MSG_LOGOUT = 6;

    /** 恢复悬浮窗消息 */
    public static final int MSG_RESTORE_FLOAT = 7;

    /** 带原因的登出消息 */
    public static final int MSG_LOGOUT_WITH_REASON = 8;

    /** 用户登录信息消息 */
    public static final int MSG_LOGIN_INFO = 1001;

    /** 提示消息 */
    public static final int MSG_TOAST = 1002;

    /** 全局 SDK 实例 */
    private static JoySdk instance;

    /** 登录回调监听器 */
    private static LoginListener loginListener;

    /** 初始化回调监听器 */
    public static InitListener initListener;

    /** 用户 API 监听器 */
    public static UserApiListenerInfo userApiListener;

    /** 是否需要展示开屏欢迎页 */
    private static boolean welcomeShown;

    /** 当前登录状态标记 */
    public static boolean loggedIn;

    /**
     * 获取 JoySdk 单例实例
     *
     * <p>此方法必须在主线程调用。</p>
     *
     * @return JoySdk 实例
     */
    public static JoySdk getInstance() {
        // Off the main thread this only logs a stack trace; the instance is still created or
        // returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The SampleKit 必须在主线程调用");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The instance is created lazily on the first call, and every later call returns the same
        // object.
        if (instance == null) {
            synchronized (JoySdk.class) {
                if (instance == null) {
                    instance = new JoySdk();
                }
            }
        }
        return instance;
    }

    /**
     * 主线程消息处理器
     * <p>统一处理初始化、登录、登出等异步消息回调</p>
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message is handled on the main looper, so the listener callbacks below run on
            // the UI thread whichever thread posted them. Any exception that escapes a case is
            // caught here, so one failing callback does not stop later messages.
            try {
                switch (msg.what) {
                    case MSG_INIT_SUCCESS:
                        try {
                            // initListener must be set by initWithParams or initWithContext before
                            // this message arrives. If it throws or is null, loadRemoteConfig is
                            // skipped as well, because both calls share this try.
                            initListener.initSuccess((String) msg.obj);
                            // Remote config is fetched only after init succeeds. It needs a
                            // non-null currentActivity; a null one throws inside the try, and the
                            // fetch is skipped.
                            loadRemoteConfig(currentActivity);
                            MoreGameManager.getInstance(currentActivity).fetchMoreGame();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_INIT_FAIL:
                        try {
                            initListener.fail((String) msg.obj);
                        } catch (Exception ignored) {
                            // 回调中的异常直接忽略
                        }
                        break;
                    case MSG_LOGIN_INFO:
                        // A payload that is not a LoginResponse is dropped without any callback.
                        if (msg.obj instanceof LoginResponse) {
                            onLoginSuccess((LoginResponse) msg.obj);
                        }
                        break;
                    case MSG_RESTORE_FLOAT:
                        // The float button is restored only for a logged-in session, and only when
                        // neither the exit dialog nor a float is already showing.
                        if (loggedIn) {
                            // 恢复悬浮按钮
                            if ((exitDialog == null || !exitDialog.isShowing()) && !DialogManager.isFloatShowing()) {
                                AppConfig.floatPending = true;
                                FloatViewManager.getInstance().showFloatView();
                                DialogManager.confirmed = false;
                            }
                        }
                        break;
                    case MSG_LOGIN_SUCCESS:
                        try {
                            // loginSucceeded is set only after the listener returns normally; if
                            // loginSuccess throws, the flag keeps its old value.
                            loginListener.loginSuccess(msg.obj);
                            AppConfig.loginSucceeded = true;
                        } catch (Exception ignored) {
                            // 回调中的异常直接忽略
                        }
                        break;
                    case MSG_LOGIN_FAIL:
                        try {
                            // Local session state is cleared before the game's fail callback, so
                            // the listener already sees a logged-out state. If fail throws,
                            // resetAlreadySave is skipped.
                            loggedIn = false;
                            AppConfig.loginSucceeded = false;
                            UserManager.getInstance().cleanUser();
                            loginListener.fail((String) msg.obj);
                            OnLineUser.getInstance().resetAlreadySave();
                        } catch (Exception ignored) {
                            // 回调中的异常直接忽略
                        }
                        break;
                    case MSG_RESERVED_4:
                    case MSG_RESERVED_5:
                        break;
                    case MSG_LOGOUT:
                        try {
                            // This handler already runs on the UI thread, and runOnUiThread runs
                            // the action immediately when called from it.
                            if (currentActivity != null) {
                                currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppConfig.loggedOut = true;
                                        AppConfig.loginSucceeded = false;
                                        loggedIn = false;
                                        UserManager.getInstance().cleanUser();
                                        // userApiListener must be set through setUserApiListener.
                                        // If it throws or is null, the remaining steps
                                        // (resetAlreadySave, stopPolling, ErrorReporter.stop) are
                                        // skipped.
                                        userApiListener.onLogout(msg.obj);
                                        OnLineUser.getInstance().resetAlreadySave();
                                        stopPolling();
                                        ErrorReporter.stop();
                                    }
                                });
                            } else {
                                AppConfig.loggedOut = true;
                                AppConfig.loginSucceeded = false;
                                loggedIn = false;
                                UserManager.getInstance().cleanUser();
                                userApiListener.onLogout(msg.obj);
                                OnLineUser.getInstance().resetAlreadySave();
                                stopPolling();
                                ErrorReporter.stop();
                            }
                        } catch (Exception ignored) {
                            // 回调中的异常直接忽略
                        }
                        break;
                    case MSG_LOGOUT_WITH_REASON:
                        // SDK views are torn down before the reason is shown and the regular
                        // logout is posted, so the game's logout callback arrives with no SDK
                        // screen left open.
                        FloatViewManager.getInstance().hideFloatView();
                        DialogManager.dismissPending();
                        if (accountActivity != null) {
                            accountActivity.closeActivity();
                        }
                        // msg.obj must be a String. Any other type throws here, the outer catch
                        // logs it, and no logout is posted.
                        String reason = (String) msg.obj;
                        ToastUtil.showToast(currentActivity, reason);
                        // The logout is queued, so it runs after this message finishes; by then
                        // loggedIn is already false.
                        JoySdk.this.sendMessageWithObj(MSG_LOGOUT, "logout");
                        loggedIn = false;
                        break;
                    case MSG_TOAST:
                        showMessage((String) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** 当前 Activity */
    public Activity currentActivity;

    /** 退出对话框 */
    private ExitDialog exitDialog;

    /** 登录提示工具 */
    ToastUtil toastHelper = null;

    /** 远程 SDK 配置 */
    private SdkConfig sdkConfig = null;

    /** 登录消息信息 */
    private LoginMessageInfo loginMessageInfo = null;

    /** 登录用户信息 */
    private LoginResponse loginUserInfo = null;

    /** 实名认证回调适配器 */
    private IRealNameCallbackAdapter realNameAdapter = null;

    /** 实名认证回调 */
    private IRealNameCallback realNameCallback = null;

    /** 当前实名认证状态 1 -> 未实名 0 -> 已实名 */
    private int realNameState = 1;

    /** 实名认证结果码 */
    private int realNameCode = 1;

    /** 游客轮询是否已启动 */
    private boolean visitorPollingStarted = false;

    /** 监控轮询是否已启动 */
    private boolean monitorPollingStarted = false;

    /** 网络状态广播接收器 */
    NetworkChangeReceiver networkReceiver = null;

    /** 在线时长状态码 */
    private int playTimeCode;

    /** 登录会话事件上报器 */
    private EventReporter loginSession;

    /**
     * 停止轮询服务
     */
    private void stopPolling() {
        // Both flags drive the same HeartbeatScheduler. After this, both flags are false, so either
        // polling mode can be started again.
        if (monitorPollingStarted) {
            monitorPollingStarted = false;
            HeartbeatScheduler.stop();
        }
        if (visitorPollingStarted) {
            visitorPollingStarted = false;
            HeartbeatScheduler.stop();
        }
    }

    /** 摇一摇传感器监听器 */
    private ShakeSensorEventListener shakeListener;

    /** 传感器管理器 */
    private static SensorManager sensorManager;

    /**
     * 加载远程配置
     *
     * <p>发起网络请求加载 SDK 远程配置参数，包括 TapTap 配置、广告配置、防沉迷配置等。</p>
     *
     * @param activity 当前 Activity
     */
    private void loadRemoteConfig(Activity activity) {
        String encrypt = RequestEncryptor.encrypt(
                RequestParams.paramListParams(activity.getApplicationContext(),
                        "TapTapAppId", "TapTapLocal", "TapTapSite",
                        "TapTapUpdateVersionCode", "TapTapUpdateWebsite",
                        "TopOnDebug", "IndeConfig"),
                AppConfig.sdkIdPrefix + AppConfig.gameKey);

        Subscription subscription = ApiClient.getInstance().remoteConfig(encrypt, new ApiObserver(false, activity.getApplicationContext(), new ResponseCallback<String>() {
            @Override
            public void onNext(String s) {
                Log.i("TapTap-Param", "reportLog - onNext: [ " + s + " ]");
                // An empty response skips all parsing, leaving every AppConfig value as it was.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // The expected shape is {"Data": "<json text>"}. Data is a JSON-encoded
                        // string, so it is parsed a second time into dataObj.
                        String data = json.getString("Data");
                        JSONObject dataObj = new JSONObject(data);
                        // TapTapAppId is read without a guard. If it is missing, the JSONException
                        // skips every later key, including IndeConfig and the signature check. The
                        // ad manager is still created below.
                        String tapTapAppId = dataObj.getString("TapTapAppId");
                        if (!TextUtils.isEmpty(tapTapAppId)) {
                            AppConfig.tapTapAppId = tapTapAppId;
                        }
                        // Each optional key is guarded by a substring test on the raw Data text,
                        // not a key lookup. The guard passes whenever the name appears anywhere in
                        // that text, and getString still throws if the key itself is absent from
                        // dataObj.
                        if (data.contains("TapTapUpdateVersionCode")) {
                            String updateVersionCode = dataObj.getString("TapTapUpdateVersionCode");
                            if (!TextUtils.isEmpty(updateVersionCode)) {
                                AppConfig.tapTapUpdateVersionCode = updateVersionCode;
                            }
                        }
                        if (data.contains("TapTapUpdateWebsite")) {
                            String updateWebsite = dataObj.getString("TapTapUpdateWebsite");
                            if (!TextUtils.isEmpty(updateWebsite)) {
                                AppConfig.tapTapUpdateWebsite = updateWebsite;
                            }
                        }
                        if (data.contains("TapTapLocal")) {
                            String local = dataObj.getString("TapTapLocal");
                            if (!TextUtils.isEmpty(local)) {
                                AppConfig.tapTapLocal = local;
                            }
                        }
                        if (data.contains("TapTapSite")) {
                            String site = dataObj.getString("TapTapSite");
                            if (!TextUtils.isEmpty(site)) {
                                AppConfig.tapTapSite = site;
                            }
                        }
                        if (data.contains("TopOnDebug")) {
                            String topOnDebug = dataObj.getString("TopOnDebug");
                            if (!TextUtils.isEmpty(topOnDebug)) {
                                // "0" turns TopOn debug on, and any other non-empty value turns it
                                // off. An empty value leaves the setting unchanged.
                                if ("0".equals(topOnDebug)) {
                                    AppConfig.topOnDebug = true;
                                } else {
                                    AppConfig.topOnDebug = false;
                                }
                            }
                        }
                        // IndeConfig is also JSON text and is parsed a third time. A missing or
                        // malformed value throws before checkSignature, so notFormal and
                        // deathVersionCode keep their earlier values.
                        String indeConfig = dataObj.getString("IndeConfig");
                        Log.i("独立游戏配置参数", "indeConfig: " + indeConfig);
                        JSONObject indeJson = new JSONObject(indeConfig);
                        // SHA1 签名校验
                        checkSignature(data, indeJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 加载广告 SDK
                adManager = new TopOnAdManager(activity, adListener);
            }

            @Override
            public void onError(String reason) {
                Log.e("TapTap-Param", "onError: reportLog,message is[ " + reason + " ]");
                // 网络异常时仍继续加载广告 SDK
                adManager = new TopOnAdManager(activity, adListener);
            }
        }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * SHA1 签名校验
     * @param tag 远程配置数据字符串
     * @param signCheckJson 签名校验 JSON 配置
     */
    private void checkSignature(String tag, JSONObject signCheckJson) throws JSONException {
        // Presence is tested on the tag text, but the value comes from signCheckJson. If the name
        // appears in the tag but not in signCheckJson, getString throws to the caller's catch.
        if (tag.contains("DeathVersionCode")) {
            String deathVersionCode = signCheckJson.getString("DeathVersionCode");
            if (!TextUtils.isEmpty(deathVersionCode)) {
                AppConfig.deathVersionCode = deathVersionCode;
            }
        }
        // "Sha1" also matches inside "Sha1Slat", so a config carrying only the salt still enters
        // this branch and then needs a "Sha1" key in signCheckJson.
        if (tag.contains("Sha1")) {
            if (tag.contains("Sha1Slat")) {
                String sha1Salt = signCheckJson.getString("Sha1Slat");
                if (!TextUtils.isEmpty(sha1Salt)) {
                    AppConfig.sha1Salt = sha1Salt;
                }
            }
            // An empty Sha1 value leaves both the in-memory flag and the persisted flag unchanged.
            String sha1 = signCheckJson.getString("Sha1");
            if (!TextUtils.isEmpty(sha1)) {
                String sign = CommonUtils.getAppSha1(JoyApplication.getAppContext());
                // A comma-separated value lists several accepted fingerprints, and a match against
                // any one clears the flag. The comparison ignores case, so "AA:BB,cc:dd" accepts a
                // local "CC:DD". Entries are not trimmed, so "AA, BB" compares against " BB".
                if (sha1.contains(",")) {
                    String[] split = sha1.split(",");
                    boolean signMatch = false;
                    String[] signArr = split;
                    int len = signArr.length;
                    int i = 0;
                    while (true) {
                        if (i >= len) {
                            break;
                        }
                        if (sign.equalsIgnoreCase(signArr[i])) {
                            signMatch = true;
                            break;
                        }
                        i++;
                    }
                    // The result is written both to AppConfig and to prefs, and showIllegalDialog
                    // checks both.
                    if (signMatch) {
                        AppConfig.notFormal = false;
                        PrefsHelper.putBoolean(JoyApplication.getAppContext(), "notFormal", false);
                    } else {
                        AppConfig.notFormal = true;
                        PrefsHelper.putBoolean(JoyApplication.getAppContext(), "notFormal", true);
                    }
                } else if (sha1.equalsIgnoreCase(sign)) {
                    AppConfig.notFormal = false;
                    PrefsHelper.putBoolean(JoyApplication.getAppContext(), "notFormal", false);
                } else {
                    AppConfig.notFormal = true;
                    PrefsHelper.putBoolean(JoyApplication.getAppContext(), "notFormal", true);
                }
            }
        } else {
            // When there is no Sha1 key at all, only the persisted flag is cleared;
            // AppConfig.notFormal keeps its current value.
            PrefsHelper.putBoolean(JoyApplication.getAppContext(), "notFormal", false);
        }
    }

    /**
     * 检查应用更新
     *
     * <p>比较服务端远程配置的版本号与本地版本号，若有新版本则引导用户更新。
     * 优先尝试跳转 TapTap 下载，若 TapTap 未安装则跳转浏览器下载。</p>
     *
     * @param activity 当前 Activity
     */
    public void checkAppUpdate(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(AppConfig.tapTapUpdateVersionCode)) {
            Log.i("checkAppUpdate", " have no update now !!");
            return;
        }
        // Version codes are compared as floats. For example, local "12" and remote "12.5" give
        // 12.0 < 12.5, so the update prompt is shown. Non-numeric text throws
        // NumberFormatException, which is not caught here and ends the calling onLoginSuccess at
        // this point.
        Float localVersion = Float.valueOf(CommonUtils.getVersionCode(activity.getApplicationContext()));
        Float versionCode = Float.valueOf(AppConfig.tapTapUpdateVersionCode);
        // An equal version counts as current.
        if (versionCode <= localVersion) {
            Log.i("checkAppUpdate", " thia app is lasted version !!");
            return;
        }
        boolean tapTapInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent instead of
            // returning null, so the flag stays false in that case.
            if (activity.getApplicationContext().getPackageManager().getPackageInfo("com.taptap", 0) != null) {
                tapTapInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.w("sample-TapTap", "手机检测没有TapTap应用，无影响！");
        }
        final boolean installed = tapTapInstalled;
        // Every button path ends in exitApp, so the game does not continue on an older version.
        // The one exception is when starting the browser intent throws: the catch then skips
        // exitApp.
        DialogManager.showConfirmTip(activity, "全新版本已发布，请更新后进入游戏", new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (installed) {
                    Uri uri = Uri.parse("taptap://taptap.com/app?app_id=" + AppConfig.tapTapAppId + "&source=outer|update");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    JoySdk.this.exitApp();
                } else {
                    DialogManager.showSingleTip(activity, "1、检测到您的手机没有安装TapTap，即将跳转浏览器下载TapTap并更新游戏\n2、如无法成功跳转，可能是遇到浏览器广告所阻，请重进游戏重试跳转",
                        new DialogManager.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    Uri uri = Uri.parse(AppConfig.tapTapUpdateWebsite);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                    JoySdk.this.exitApp();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                JoySdk.this.exitApp();
                            }
                        });
                }
            }

            @Override
            public void onCancel() {
                JoySdk.this.exitApp();
            }
        }, "确定", "取消", false);
    }

    /**
     * 检查死亡版本
     * @param activity 当前 Activity
     */
    private void checkDeathVersion(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no death version configured, no update prompt appears here; only the piracy dialog
        // may show, depending on notFormal.
        if (TextUtils.isEmpty(AppConfig.deathVersionCode)) {
            Log.i("checkDeathVersionSha1", " have no update now !!");
            showIllegalDialog();
            return;
        }
        Float currentVersion = Float.valueOf(CommonUtils.getVersionCode(activity.getApplicationContext()));
        Float deathVersion = Float.valueOf(AppConfig.deathVersionCode);
        // The current version passes only if it is strictly newer. For example, death "5" with
        // current "6" passes, while current "5" gets the update prompt. When the update prompt is
        // shown, showIllegalDialog is not called.
        if (deathVersion < currentVersion) {
            Log.i("checkDeathVersionSha1", " thia app is lasted version !!");
            showIllegalDialog();
            return;
        }
        DialogManager.showConfirmTip(activity, "请更新至官方最新版本", new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    // Without an update URL, confirming simply exits.
                    if (TextUtils.isEmpty(AppConfig.tapTapUpdateWebsite)) {
                        JoySdk.this.exitApp();
                        return;
                    }
                    Uri uri = Uri.parse(AppConfig.tapTapUpdateWebsite);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    activity.startActivity(intent);
                    JoySdk.this.exitApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                JoySdk.this.exitApp();
            }
        }, "确定", "取消", false);
    }

    /**
     * 显示非法版本提示对话框
     */
    private void showIllegalDialog() {
        // The dialog shows if either the in-memory flag or the flag persisted by an earlier
        // checkSignature is set.
        boolean notFormal = PrefsHelper.getBoolean(JoyApplication.getAppContext(), "notFormal", false);
        if (AppConfig.notFormal || notFormal) {
            // The only action offered exits the process.
            DialogManager.showTipTwoCancelable(currentActivity, "检测到游戏被非法盗用，请重新下载正版", new DialogManager.SingleActionListener() {
                @Override
                public void onConfirm() {
                    JoySdk.this.exitApp();
                }
            }, "确定", false);
        }
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        // Tracked activities are finished before the process is killed. System.exit normally does
        // not run after killProcess on the own pid.
        ActivityHelper.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 发送消息（无参数）
     * @param msgType 消息类型
     */
    public void sendMessage(int msgType) {
        Message msg = messageHandler.obtainMessage();
        msg.what = msgType;
        messageHandler.sendMessage(msg);
    }

    /**
     * 发送消息（带对象参数）
     * @param msgType 消息类型
     * @param obj 携带的对象
     */
    public void sendMessageWithObj(int msgType, Object obj) {
        Message msg = messageHandler.obtainMessage();
        msg.what = msgType;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    /**
     * 延迟发送消息
     * @param msgType 消息类型
     * @param obj 携带的对象
     * @param delay 延迟时间（毫秒）
     */
    public void sendMessageDelayed(int msgType, Object obj, int delay) {
        Message msg = messageHandler.obtainMessage();
        msg.what = msgType;
        msg.obj = obj;
        messageHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * 使用自定义参数初始化 SDK
     *
     * @param activity 当前 Activity
     * @param appId 应用 ID
     * @param appKey 应用密钥
     * @param initListener 初始化回调监听器
     */
    public void initWithParams(final Activity activity, String appId, String appKey, final InitListener initListener) {
        // The activity and listener are stored before the permission check, because
        // MSG_INIT_SUCCESS handling later reads both.
        this.currentActivity = activity;
        JoySdk.initListener = initListener;
        final InitTask task = new InitTask(activity, appId, appKey);
        checkPermissions(task);
    }

    /**
     * 检查运行时权限并执行初始化任务
     * @param task 待执行的初始化任务
     */
    private void checkPermissions(final InitTask task) {
        // The task runs at once when runtime permissions do not apply, are bypassed, or are
        // already granted.
        if (PermissionUtils.needsRuntimePermission(currentActivity)) {
            if (!PermissionUtils.isPermissionBypassed(currentActivity)) {
                if (!PermissionUtils.hasPermission(currentActivity, "android.permission.READ_PHONE_STATE")) {
                    PermissionUtils.requestPermission(currentActivity, "android.permission.READ_PHONE_STATE", new PermissionUtils.OperationCallback() {
                        @Override
                        public void onGranted() {
                            task.execute();
                        }

                        @Override
                        public void onDenied() {
                            PermissionUtils.requestPermissionWithTip(JoySdk.this.currentActivity, 
                                "获取该权限是为了提升您的游戏体验，禁止权限后将无法继续游戏", "android.permission.READ_PHONE_STATE", 
                                new PermissionUtils.OperationCallback() {
                                    @Override
                                    public void onGranted() {
                                        task.execute();
                                    }

                                    @Override
                                    public void onDenied() {
                                        // A second denial restarts the whole check, so init does
                                        // not proceed until READ_PHONE_STATE is granted. The
                                        // restart happens from the permission callback, not
                                        // through recursion on the same stack.
                                        checkPermissions(task);
                                    }
                                });
                        }
                    });
                } else {
                    task.execute();
                }
            } else {
                task.execute();
            }
        } else {
            task.execute();
        }
    }

    /**
     * 使用 Context 初始化 SDK（使用 AppConfig 中的 appId 和 appKey）
     *
     * @param context 上下文（需为 Activity 实例）
     * @param initListener 初始化回调监听器
     */
    public void initWithContext(final Context context, final InitListener initListener) {
        // context must be an Activity; anything else throws ClassCastException before any field is
        // set.
        this.currentActivity = (Activity) context;
        JoySdk.initListener = initListener;
        final InitTask task = new InitTask(context, AppConfig.gameId, AppConfig.gameKey);
        checkPermissions(task);
    }

    /**
     * 拉起登录界面
     *
     * @param activity 当前 Activity
     * @param loginListener 登录回调监听器
     */
    public void login(final Activity activity, final LoginListener loginListener) {
        checkLoginState(activity, loginListener);
    }

    /**
     * 设置登录监听器（动态替换）
     *
     * @param activity 当前 Activity
     * @param loginListener 登录回调监听器
     */
    public void setLoginListener(final Activity activity, LoginListener loginListener) {
        // Null arguments leave the previously stored listener and activity in place.
        if (loginListener != null) {
            JoySdk.loginListener = loginListener;
        }
        if (activity != null) {
            this.currentActivity = activity;
        }
    }

    /**
     * 获取当前登录监听器
     * @return 登录监听器
     */
    public LoginListener getLoginListener() {
        if (loginListener != null) {
            return loginListener;
        }
        return null;
    }

    /**
     * 启动登录界面（根据登录状态跳转到正确的登录页）
     *
     * @param activity 当前 Activity
     * @param loginListener 登录回调监听器
     */
    private void startLoginActivity(Activity activity, LoginListener loginListener) {
        try {
            this.currentActivity = activity;
            JoySdk.loginListener = loginListener;
            Intent intent;
            // After an explicit logout with saved accounts, the account switcher opens on page 1.
            // Otherwise the plain login screen opens.
            if (AppConfig.loggedOut) {
                List<LoginUser> savedUser = PrefsHelper.getLoginUsers();
                if (savedUser == null || savedUser.size() <= 0) {
                    intent = new Intent(activity, LoginActivity.class);
                } else {
                    intent = new Intent(activity, SwitchAccountActivity.class);
                    intent.putExtra("showPage", 1);
                }
            } else {
                intent = new Intent(activity, LoginActivity.class);
            }
            Log.i("", "startToInvokeLogin: ");
            activity.startActivity(intent);
            // Passing 0 for both suppresses the activity transition animation.
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查登录状态并决定后续流程
     * @param activity 当前 Activity
     * @param loginListener 登录回调监听器
     */
    private void checkLoginState(final Activity activity, final LoginListener loginListener) {
        // Until setSdkConfig is called, account and visitor checks are skipped and the login
        // screen opens directly.
        if (this.sdkConfig == null) {
            startLoginActivity(activity, loginListener);
            return;
        }
        final AccountCheckInfo accountCheck = this.sdkConfig.getAccountCheck();
        // Once a config is set, getAccountCheck must not return null; a null result throws here.
        String accountCheckCode = accountCheck.getCode();
        if (!TextUtils.isEmpty(accountCheckCode)) {
            // "0" or an empty code skips the account check. Any other code runs AccountCheckTask,
            // and the flow continues only on "success". Other results end it without a login
            // screen or a callback.
            if (accountCheckCode.equals("0")) {
                checkVisitorStatus(activity, loginListener);
            } else {
                new AccountCheckTask(activity).check(accountCheck, new AccountCheckTask.Callback() {
                    @Override
                    public void onResult(String str) {
                        if (str != null && "success".equals(str)) {
                            JoySdk.this.checkVisitorStatus(activity, loginListener);
                        }
                    }
                });
            }
        } else {
            checkVisitorStatus(activity, loginListener);
        }
    }

    /**
     * 检查游客状态
     * @param activity 当前 Activity
     * @param loginListener 登录回调监听器
     */
    private void checkVisitorStatus(final Activity activity, final LoginListener loginListener) {
        // This is reached only through checkLoginState after sdkConfig was found non-null.
        final VerifyInfo verify = this.sdkConfig.getVerify();
        // Verification runs only for status 0; a missing verify block goes straight to login.
        if (verify == null || verify.getStatus() != 0) {
            startLoginActivity(activity, loginListener);
        } else {
            new VerifyTask(activity).verify(verify.getVerifyCode(), new VerifyTask.Callback() {
                @Override
                public void onResult(String str) {
                    if (str != null && "success".equals(str)) {
                        JoySdk.this.startLoginActivity(activity, loginListener);
                    }
                }
            });
        }
    }

    /**
     * 设置 SDK 远程配置
     * @param sdkConfig SDK 配置对象
     */
    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /** 账户界面引用 */
    private BaseAccountActivity accountActivity;

    /**
     * 设置账户界面引用
     * @param accountActivity 账户 Activity 基类
     */
    public void setAccountActivity(BaseAccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    /**
     * 发起充值
     *
     * @param activity 当前 Activity
     * @param paymentInfo 充值信息对象
     */
    public void pay(final Activity activity, PaymentInfo paymentInfo) {
        // currentActivity is updated even when validation then fails.
        this.currentActivity = activity;
        if (paymentInfo == null) {
            ToastUtil.showToast(activity, "充值接口 PaymentInfo 对象不能为null ");
            return;
        }
        if (checkPaymentParams(activity, paymentInfo)) {
            return;
        }
        new PaymentStarter(activity).start(activity, paymentInfo);
    }

    /**
     * 校验充值参数完整性
     * @param activity 当前 Activity
     * @param paymentInfo 充值信息对象
     * @return 参数缺失返回 true，参数完整返回 false
     */
    private boolean checkPaymentParams(Activity activity, PaymentInfo paymentInfo) {
        // Every missing field is collected into one dialog rather than stopping at the first.
        // Level, Vip, Currency and Balance must be non-empty, and "0" is the value to pass when
        // there is none.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("充值接口参数缺失:\n ");
        boolean missing = false;
        if (TextUtils.isEmpty(paymentInfo.getUserCode())) {
            stringBuffer.append("请传入用户编号(UserCode)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleId())) {
            stringBuffer.append("请传入角色id(RoleId)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleName())) {
            stringBuffer.append("请传入角色名(RoleName)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getServerId())) {
            stringBuffer.append("请传入区服id(ServerId)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getServerName())) {
            stringBuffer.append("请传入区服名称(ServerName)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getLevel())) {
            stringBuffer.append("请传入角色等级(Level),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getVip())) {
            stringBuffer.append("请传入vip等级(Vip),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getCurrency())) {
            stringBuffer.append("请传入元宝余额(Currency),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getBalance())) {
            stringBuffer.append("请传入游戏币余额(Balance),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        // The buffer always holds the header, so the dialog shows exactly when a field is missing.
        if (missing && !TextUtils.isEmpty(stringBuffer.toString())) {
            DialogManager.showTipTwo(activity, stringBuffer.append("请补全参数后重试").toString(), null, "确定");
        }
        return missing;
    }

    /**
     * 退出游戏确认对话框
     * @param activity 当前 Activity
     * @param exitListener 退出回调监听器
     */
    public void exit(final Activity activity, final ExitListener exitListener) {
        // The float button is hidden while the exit dialog is up, unless DialogManager.confirmed
        // is set.
        if (!DialogManager.confirmed) {
            FloatViewManager.getInstance().hideFloatView();
        }
        this.exitDialog = new ExitDialog(activity, ResourceHelper.getResourceId(activity, "JoyGame_Dialog_theme", "style"), new ExitDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view.getId() == ResourceHelper.getResourceId(activity, "dialog_exit", "id")) {
                        // 用户确认退出，释放资源
                        if (AppConfig.jrttEnabled) {
                            AppLog.setUserUniqueID(null);
                        }
                        JoySdk.this.stopPolling();
                        ErrorReporter.stop();
                        OnLineUser.getInstance().shutDown();
                        exitListener.ExitSuccess("exit");
                    } else if (view.getId() == ResourceHelper.getResourceId(activity, "dialog_cancel", "id")) {
                        exitListener.fail("fail");
                        if (JoySdk.loggedIn && !DialogManager.confirmed) {
                            FloatViewManager.getInstance().showFloatView();
                        }
                    }
                    // The dialog is dismissed after either button, and the dismiss listener may
                    // show the float button again.
                    JoySdk.this.exitDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (JoySdk.loggedIn && !DialogManager.confirmed) {
                    FloatViewManager.getInstance().showFloatView();
                }
            }
        });
        // The dialog is built in every case but shown only for a live activity.
        if (activity != null && !activity.isFinishing()) {
            this.exitDialog.show();
        }
    }

    /**
     * 设置用户 API 监听器
     *
     * <p>用于接收登出回调。</p>
     *
     * @param userApiListener 用户API回调对象
     */
    public void setUserApiListener(UserApiListenerInfo userApiListener) {
        JoySdk.userApiListener = userApiListener;
    }

    /**
     * 提交游戏数据（角色信息）
     *
     * <p>游戏数据包括区服、角色、等级等关键数据点。</p>
     *
     * @param activity 当前 Activity
     * @param extraDataInfo 附加数据信息对象
     */
    public void submitRoleInfo(final Activity activity, final ExtraDataInfo extraDataInfo) {
        if (activity == null) {
            return;
        }
        if (extraDataInfo == null) {
            ToastUtil.showToast(activity, "玩家信息接口 ExtraDataInfo 对象不能为null ");
            return;
        }
        // When not logged in, role info is dropped silently.
        if (!loggedIn) {
            return;
        }
        if (TextUtils.isEmpty(extraDataInfo.getScene_Id())) {
            DialogManager.showTipTwo(activity, "玩家信息接口未传入 scene_id，请确保传入正确的场景。", null, "确定");
            return;
        }
        // 这些场景需要校验参数完整性
        boolean checkEmpty = false;
        // Only enterServer, createRole and levelUp require the full field check; other scene ids
        // are submitted as they are.
        if (!extraDataInfo.getScene_Id().equals("enterServer")) {
            if (!extraDataInfo.getScene_Id().equals("createRole")) {
                if (extraDataInfo.getScene_Id().equals("levelUp")) {
                    checkEmpty = true;
                }
            } else {
                checkEmpty = true;
            }
        } else {
            checkEmpty = true;
        }
        if (checkEmpty && checkRoleInfoParams(activity, extraDataInfo)) {
            return;
        }
        // 战力值为空时填充默认值 "0"
        if (TextUtils.isEmpty(extraDataInfo.getPower())) {
            // This changes the caller's object.
            extraDataInfo.setPower("0");
        }
        new RoleInfoSubmitter().submit(activity, extraDataInfo);

        // Online role info is saved only on enterServer and only when onlineSaveMode is above 0.
        // UserManager must hold a user here.
        if (extraDataInfo.getScene_Id().equals("enterServer") && AppConfig.onlineSaveMode > 0) {
            OnLineUser.getInstance().setContext(activity);
            OnLineUser.getInstance().saveOnLineRoleInfo(extraDataInfo.getServerId(), extraDataInfo.getServerName(), extraDataInfo.getRoleId(), extraDataInfo.getRoleName(), UserManager.getInstance().getUser().getUserName());
        }
    }

    /**
     * 校验 ExtraDataInfo 参数完整性
     * @param activity 当前 Activity
     * @param info 附加数据信息对象
     * @return 参数缺失返回 true，参数完整返回 false
     */
    private boolean checkRoleInfoParams(Activity activity, ExtraDataInfo info) {
        // The same collection rule as checkPaymentParams applies.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("玩家信息接口参数缺失:\n");
        boolean missing = false;
        if (TextUtils.isEmpty(info.getUserCode())) {
            stringBuffer.append("请传入用户编号(UserCode)");
            stringBuffer.append("\n");
            missing = true;
        }
        // submitRoleInfo already returns on an empty scene id, so this entry is not reached from
        // there.
        if (TextUtils.isEmpty(info.getScene_Id())) {
            stringBuffer.append("请传入场景id(Scene_Id)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getRoleId())) {
            stringBuffer.append("请传入角色id(RoleId)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getRoleName())) {
            stringBuffer.append("请传入角色名(RoleName)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getServerId())) {
            stringBuffer.append("请传入区服id(ServerId)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getServerName())) {
            stringBuffer.append("请传入区服名称(ServerName)");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getLevel())) {
            stringBuffer.append("请传入角色等级(Level),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getVip())) {
            stringBuffer.append("请传入vip等级(Vip),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getCurrency())) {
            stringBuffer.append("请传入元宝余额(Currency),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        if (TextUtils.isEmpty(info.getBalance())) {
            stringBuffer.append("请传入游戏币余额(Balance),无则传入默认值 0");
            stringBuffer.append("\n");
            missing = true;
        }
        if (missing && !TextUtils.isEmpty(stringBuffer.toString())) {
            DialogManager.showTipTwo(activity, stringBuffer.append("请补全参数后重试").toString(), null, "确定");
        }
        return missing;
    }

    /**
     * 重置在线角色信息保存状态
     */
    public void resetOnLineSave() {
        OnLineUser.getInstance().resetAlreadySave();
    }

    /**
     * 设置开屏欢迎页展示标记
     * @param welcomeShown 是否展示
     */
    public void setWelcomeShown(boolean welcomeShown) {
        JoySdk.welcomeShown = welcomeShown;
    }

    /**
     * 展示自定义开屏欢迎页面
     *
     * @param activity 当前 Activity
     */
    public void showWelcome(Activity activity) {
        // The welcome page shows only once: the flag is cleared after showing, and later calls do
        // nothing until setWelcomeShown(true).
        if (welcomeShown) {
            final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            final ViewGroup welcomeView = (ViewGroup) activity.getLayoutInflater().inflate(ResourceHelper.getResourceId(activity, "joy_welcome", "layout"), null);
            rootView.addView(welcomeView);
            // The empty listener consumes taps so they do not reach the game views beneath the
            // overlay.
            welcomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Alpha goes from 1 to 1, so the overlay stays fully opaque. The animation only times
            // the 3000 ms after which the overlay is removed.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
            alphaAnimation.setDuration(3000);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    welcomeView.clearAnimation();
                    rootView.removeView(welcomeView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            welcomeView.startAnimation(alphaAnimation);
            welcomeShown = false;
        }
    }

    /**
     * 获取渠道编号
     *
     * <p>读取清单文件中名为 joyAgent 的 meta-data。</p>
     *
     * @param activity 当前 Activity
     * @return 渠道编号
     */
    public String getAgent(Activity activity) {
        return CommonUtils.getMetaValue(activity, "joyAgent");
    }

    /**
     * 从清单文件获取配置值
     *
     * @param context 上下文
     * @param key 配置键名
     * @return 配置值，键名为空时返回空字符串
     */
    public String getConfigValue(Context context, String key) {
        // An empty key returns "" without a meta-data lookup.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return CommonUtils.getMetaValue(context, key);
    }

    /**
     * 获取 SDK 版本号
     * @return SDK 版本字符串，默认为 "6.3"
     */
    public String getSdkVersion() {
        String version = CommonUtils.getMetaValue(JoyApplication.getAppContext(), "joySdkVersion");
        // The joySdkVersion meta-data overrides the built-in default.
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        return "6.3";
    }

    /**
     * 判断当前是否已登录
     * @return 已登录返回 true，否则返回 false
     */
    public boolean isUserLoggedIn() {
        // This reads the user kept by UserManager, not the loggedIn flag, so the two can differ.
        return UserManager.getInstance().getUser().isLogin();
    }

    /**
     * 登录成功处理
     * @param loginResponse 登录响应对象
     */
    private void onLoginSuccess(LoginResponse loginResponse) {
        if (loginResponse != null) {
            // 检查应用更新与版本校验
            checkAppUpdate(currentActivity);
            checkDeathVersion(currentActivity);

            playTimeCode = loginResponse.getPlayTime();
            // Per-login state is reset so values from a previous session do not carry over.
            // realNameCode stays -1 until a real-name result sets it.
            realNameState = 1;
            realNameCode = -1;
            visitorPollingStarted = false;
            monitorPollingStarted = false;
            AppConfig.isAfterLoginFlow = false;
            // 解析游客/实名认证状态
            if (loginResponse.getRealNameStatus() == 0) {
                AppConfig.isRealNameVerified = true;
            } else {
                AppConfig.isRealNameVerified = false;
            }
            if (loginResponse.getAccountFlag() == 0) {
                AppConfig.guestLogin = true;
            } else {
                AppConfig.guestLogin = false;
            }
            if (loginResponse.getLoginCodeFlag() == 0) {
                AppConfig.loginCodeFlag = true;
                AppConfig.loginCode = loginResponse.getLoginCode();
            } else {
                AppConfig.loginCodeFlag = false;
            }

            // The nickname is preferred as the saved display name, but AppConfig.userName always
            // holds the account name.
            if (!TextUtils.isEmpty(loginResponse.getNickName())) {
                UserManager.getInstance().saveUser(loginResponse.getNickName(), loginResponse.getPassword(), loginResponse.getUserCode());
            } else {
                UserManager.getInstance().saveUser(loginResponse.getUserName(), loginResponse.getPassword(), loginResponse.getUserCode());
            }
            AppConfig.userName = loginResponse.getUserName();
            AppConfig.userCode = loginResponse.getUserCode();
            AppConfig.phoneBound = loginResponse.getBindStatus() == 0;
            AppConfig.phoneNumber = loginResponse.getMobile();

            AppConfig.userId = loginResponse.getUserId();

            AppConfig.sessionToken = loginResponse.getSessionToken();
            AppConfig.pollingInterval = loginResponse.getPollingInterval();

            // 启动悬浮窗
            FloatViewManager.getInstance().startFloat(currentActivity);

            // 构建登录消息信息
            LoginMessageInfo messageInfo = new LoginMessageInfo();
            messageInfo.setUserCode(loginResponse.getUserCode());
            if (TextUtils.isEmpty(loginResponse.getNickName())) {
                messageInfo.setUserName(loginResponse.getUserName());
            } else {
                messageInfo.setUserName(loginResponse.getNickName());
            }
            messageInfo.setLoginToken(loginResponse.getLoginToken());

            // Both fields must be set before onLoginComplete, which does nothing if either is
            // null.
            loginMessageInfo = messageInfo;
            loginUserInfo = loginResponse;
            loggedIn = true;
            AppConfig.loggedOut = false;

            // 检查实名认证需求
            if (loginResponse.getRealNameRequiredFlag() == 0) {
                AppConfig.realNameRequired = true;
            } else {
                AppConfig.realNameRequired = false;
            }
            // When verification is not required, login completes as verified with code 0, which
            // stops any monitor polling.
            if (AppConfig.realNameRequired) {
                // 需要实名认证
                if (AppConfig.isRealNameVerified) {
                    // The response's play-time code is passed on. onRealName treats it as the
                    // result code: 0 stops monitor polling, 1 starts it, and other values leave
                    // polling unchanged.
                    onLoginComplete(true, playTimeCode);
                    return;
                }
                // getVisitorFlag must not be null here; a null value throws, and the dialogs and
                // completion below never run. Only "1" allows a visitor to dismiss the prompt.
                if (!loginResponse.getVisitorFlag().equals("1")) {
                    AppConfig.visitorAllowed = false;
                } else {
                    AppConfig.visitorAllowed = true;
                }
                if (currentActivity != null) {
                    if (AppConfig.visitorAllowed) {
                        showLoginDialog(AppConfig.realNameTipWithCancel, true);
                    } else {
                        showLoginDialog(AppConfig.realNameTip, false);
                    }
                } else {
                    // With no activity to show a dialog on, login completes as unverified at once.
                    // The 1 is ignored on that path.
                    onLoginComplete(false, 1);
                }
            } else {
                onLoginComplete(true, 0);
            }
        }
    }

    /**
     * 登录完成处理
     * @param isRealName 是否已实名认证
     * @param code 实名认证结果码
     */
    public void onLoginComplete(boolean isRealName, int code) {
        if (loginMessageInfo != null && loginUserInfo != null) {
            AppConfig.isAfterLoginFlow = true;
            // The success message is queued, so the game's loginSuccess runs after this method
            // returns, after the real-name callbacks below.
            sendMessageWithObj(MSG_LOGIN_SUCCESS, loginMessageInfo);
            if (loginSession == null) {
                loginSession = new EventReporter();
            }
            // Registration is reported on every login completion; the reporter instance is reused.
            loginSession.reportRegister(loginUserInfo);
            if (isRealName) {
                onRealName(code);
            } else {
                onNotRealName();
            }
            // The first completed login on this install gets one greeting, and later logins get
            // the other. The flag is written after the toast. currentActivity must be non-null
            // here.
            String welcomeText = PrefsHelper.getBoolean(currentActivity.getApplicationContext(), "FirstLoginIsComplete", false) ? "欢迎回来 " : "已帮您自动生成账号 ";
            if (toastHelper == null) {
                toastHelper = new ToastUtil(currentActivity);
            }
            toastHelper.showMessage(welcomeText);
            PrefsHelper.putBoolean(currentActivity.getApplicationContext(), "FirstLoginIsComplete", true);
        }
    }

    /**
     * 检查实名认证状态
     * @param activity 当前 Activity
     * @param callbackAdapter 实名认证回调适配器
     */
    public void checkRealName(Activity activity, IRealNameCallbackAdapter callbackAdapter) {
        realNameAdapter = callbackAdapter;
        if (!AppConfig.isRealNameVerified) {
            // For an unverified user, this opens the screen for showingType 9, which can be closed
            // only when verification is not required. For a verified user, both adapter overloads
            // are called with the stored code.
            Intent intent = new Intent(activity, BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showingType", 9);
            if (AppConfig.realNameRequired) {
                intent.putExtra("notAllowClose", true);
            } else {
                intent.putExtra("notAllowClose", false);
            }
            activity.startActivity(intent);
        } else {
            if (realNameAdapter != null) {
                // Both overloads are called in turn, so an adapter implementing both receives two
                // calls.
                realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameCode);
                realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameCode, playTimeCode);
            }
        }
    }

    /**
     * 设置实名认证回调
     * @param activity 当前 Activity
     * @param realNameCallback 实名认证回调
     */
    public void setRealNameCallback(Activity activity, IRealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    /**
     * 显示登录对话框（引导实名认证）
     * @param message 提示信息
     * @param cancellable 是否可取消
     */
    private void showLoginDialog(String message, boolean cancellable) {
        // In the cancellable form, cancelling completes the login as unverified. The other form
        // only opens the verification screen, so login completion waits for that screen.
        if (cancellable) {
            DialogManager.showEmulatorConfirm(currentActivity, message, new DialogManager.ConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(currentActivity, BaseAccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showingType", 9);
                    currentActivity.startActivity(intent);
                }

                @Override
                public void onCancel() {
                    onLoginComplete(false, 0);
                }
            }, "确定", "取消", false);
        } else {
            DialogManager.showTipTwoCancelable(currentActivity, message, new DialogManager.SingleActionListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(currentActivity, BaseAccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showingType", 9);
                    currentActivity.startActivity(intent);
                }
            }, "确定", false);
        }
    }

    /**
     * 防沉迷弹窗
     * @param msg 提示信息
     */
    public void showAntiAddictionDialog(final String msg) {
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Visitor access is revoked and all polling stops before the dialog, so the
                    // timer does not fire again while the dialog is up.
                    AppConfig.visitorAllowed = false;
                    HeartbeatScheduler.stop();
                    visitorPollingStarted = false;
                    monitorPollingStarted = false;
                    String displayMsg;
                    if (TextUtils.isEmpty(msg)) {
                        displayMsg = "游戏在线时长已超过限制，如需继续请前往实名认证！";
                    } else {
                        displayMsg = msg;
                    }
                    // A verified user (state 0) can only log out. Anyone else is offered the
                    // verification screen, which cannot be closed, and cancelling logs them out.
                    if (realNameState == 0) {
                        DialogManager.showTipTwo(currentActivity, displayMsg, new DialogManager.SingleActionListener() {
                            @Override
                            public void onConfirm() {
                                JoySdk.getInstance().sendMessageWithObj(MSG_LOGOUT, "logout");
                            }
                        }, "确定");
                    } else {
                        DialogManager.showEmulatorConfirm(currentActivity, displayMsg, new DialogManager.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(currentActivity, BaseAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showingType", 9);
                                intent.putExtra("notAllowClose", true);
                                currentActivity.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                                JoySdk.getInstance().sendMessageWithObj(MSG_LOGOUT, "logout");
                            }
                        }, "确定", "取消", false);
                    }
                }
            });
        }
    }

    /**
     * 设置在线时长状态码
     * @param playTimeCode 在线时长状态码
     */
    public void setPlayTimeCode(int playTimeCode) {
        this.playTimeCode = playTimeCode;
    }

    /**
     * 获取在线时长状态码
     * @return 在线时长状态码
     */
    public int getPlayTimeCode() {
        return playTimeCode;
    }

    /**
     * 设置实名认证状态
     * @param realNameState 实名认证状态
     */
    public void setRealNameState(int realNameState) {
        this.realNameState = realNameState;
    }

    /**
     * 获取实名认证状态
     * @return 实名认证状态
     */
    public int getRealNameState() {
        return realNameState;
    }

    /**
     * 设置实名认证码
     * @param realNameCode 实名认证码
     */
    public void setRealNameCode(int realNameCode) {
        this.realNameCode = realNameCode;
    }

    /**
     * 获取实名认证码
     * @return 实名认证码
     */
    public int getRealNameCode() {
        return realNameCode;
    }

    /**
     * 未实名认证处理
     */
    public void onNotRealName() {
        this.realNameState = 1;
        // The callbacks run before visitor polling may start.
        if (this.realNameCallback != null) {
            this.realNameCallback.notRealName(UserManager.getInstance().getUser().getUid());
        }
        if (this.realNameAdapter != null) {
            this.realNameAdapter.notRealName(UserManager.getInstance().getUser().getUid());
        }
        startVisitorPolling();
    }

    /**
     * 启动游客轮询定时服务
     */
    private void startVisitorPolling() {
        // Visitor polling starts only when an interval is set, verification is required, and
        // visitors are allowed. The flag prevents a second timer.
        if (AppConfig.pollingInterval > 0 && AppConfig.realNameRequired && AppConfig.visitorAllowed && !visitorPollingStarted) {
            Log.i("polling ....", "callVisitorPolling ");
            HeartbeatScheduler.start(AppConfig.pollingInterval);
            visitorPollingStarted = true;
        }
    }

    /**
     * 实名认证成功处理
     * @param code 实名认证结果码
     */
    public void onRealName(int code) {
        this.realNameState = 0;
        // The code is stored before the callbacks run. updateMonitorPolling runs between the two
        // callbacks, so the adapter is notified only after polling is updated.
        this.realNameCode = code;
        if (this.realNameCallback != null) {
            this.realNameCallback.realName(UserManager.getInstance().getUser().getUid(), code);
        }
        updateMonitorPolling(code);
        if (this.realNameAdapter != null) {
            this.realNameAdapter.realName(UserManager.getInstance().getUser().getUid(), this.realNameCode);
        }
    }

    /**
     * 更新监控轮询
     * @param code 实名认证结果码
     */
    private void updateMonitorPolling(int code) {
        if (AppConfig.pollingInterval > 0 && AppConfig.realNameRequired) {
            Log.i("polling ....", "callValidMonitorPolling: " + code);
            // Any visitor timer is stopped first, because both modes share HeartbeatScheduler.
            if (visitorPollingStarted) {
                HeartbeatScheduler.stop();
                visitorPollingStarted = false;
            }
            // 0 stops monitor polling and 1 starts it if it is not running. Any other value leaves
            // it as it is.
            switch (code) {
                case 0:
                    if (monitorPollingStarted) {
                        HeartbeatScheduler.stop();
                        monitorPollingStarted = false;
                    }
                    break;
                case 1:
                    if (!monitorPollingStarted) {
                        HeartbeatScheduler.start(AppConfig.pollingInterval);
                        monitorPollingStarted = true;
                    }
                    break;
            }
        }
    }

    /**
     * 注册网络状态变化广播接收器
     * @param activity 当前 Activity
     */
    public void registerNetworkReceiver(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            activity.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化传感器并获取 OAID
     *
     * @param activity 当前 Activity
     */
    public void initSensorAndOaid(Activity activity) {
        // OrderManager is set up outside the try blocks, so an exception here stops sensor and
        // OAID setup.
        OrderManager.getInstance(activity);

        // 初始化传感器
        try {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            shakeListener = new ShakeSensorEventListener();
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取 OAID
        try {
            // OAID is requested only when isOaidNeeded returns true. Results arrive later
            // through oaidListener.
            if (PermissionUtils.isOaidNeeded(activity)) {
                MiitHelper helper = new MiitHelper(oaidListener);
                helper.init(activity.getBaseContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** OAID 获取监听器 */
    private final MiitHelper.IdCallback oaidListener = new MiitHelper.IdCallback() {
        @Override
        public void setSupported(@NonNull String supported) {
            // Each value is stored in AppConfig as it arrives. Readers must allow for it still
            // being unset.
            AppConfig.oaidSupported = supported;
            Log.i("MiitHelper", "OnOAIDIsSupport: " + supported);
        }

        @Override
        public void setOaid(@NonNull String oaid) {
            AppConfig.oaid = oaid;
            Log.i("MiitHelper", "OnOAIDValid: " + oaid);
        }

        @Override
        public void setVaid(@NonNull String vaid) {
            AppConfig.vaid = vaid;
            Log.i("MiitHelper", "OnVAIDValid: " + vaid);
        }

        @Override
        public void setAaid(@NonNull String aaid) {
            AppConfig.aaid = aaid;
            Log.i("MiitHelper", "OnAAIDValid: " + aaid);
        }
    };

    /**
     * Activity 销毁回调
     * @param activity 当前 Activity
     */
    public void onActivityDestroyed(Activity activity) {
        try {
            if (networkReceiver != null) {
                // If unregisterReceiver throws, stopFloat and the sensor unregister are skipped. A
                // never-initialised sensorManager throws in the same way, and the error is caught.
                activity.unregisterReceiver(networkReceiver);
            }
            FloatViewManager.getInstance().stopFloat(activity);
            sensorManager.unregisterListener(shakeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 游戏是否暂停（后台） */
    private boolean paused = false;

    /**
     * Activity 开始回调
     * @param activity 当前 Activity
     */
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Activity 恢复回调（重新可见）
     * @param activity 当前 Activity
     */
    public void onActivityResumed(Activity activity) {
        paused = false;
    }

    /**
     * Activity 停止回调
     * @param activity 当前 Activity
     */
    public void onActivityStopped(Activity activity) {
    }

    /**
     * 判断游戏是否处于暂停状态（后台）
     * @return 暂停状态返回 true，前台返回 false
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Activity 暂停回调
     * @param activity 当前 Activity
     */
    public void onActivityPaused(Activity activity) {
        paused = true;
    }

    /**
     * Activity 重启回调
     * @param activity 当前 Activity
     */
    public void onActivityRestarted(Activity activity) {
    }

    /** 分享管理器 */
    private ShareHelper shareManager;

    /**
     * Activity 结果回调
     * @param activity 当前 Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (shareManager == null) {
            shareManager = new ShareHelper();
        }
        // Every activity result is passed to share handling, whatever its request code.
        shareManager.shareToPlatform(activity, requestCode);
    }

    /**
     * 开启/关闭切换账号
     * @param enabled 切换账号开关
     */
    public void setChangeAccountEnabled(boolean enabled) {
        AppConfig.canChangeAccount = enabled;
    }

    /**
     * 新 Intent 回调
     * @param intent 新 Intent
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * 设置后台运行模式
     * @param backgroundEnabled 后台运行开关
     */
    public void setBackgroundEnabled(boolean backgroundEnabled) {
    }

    /** 广告管理器 */
    private TopOnAdManager adManager = null;

    /** 广告监听器 */
    private IOnAdListener adListener = null;

    /** 充值管理器 */
    private PaymentManager paymentManager;

    /** 充值回调 */
    private IPaymentCallback paymentCallback;

    /**
     * 设置广告监听器
     * @param activity 当前 Activity
     * @param adListener 广告回调监听器
     */
    public void setAdListener(Activity activity, IOnAdListener adListener) {
        this.adListener = adListener;
        if (this.adManager != null) {
            this.adManager.setAdListener(this.adListener);
        }
    }

    /**
     * 播放广告
     * @param activity 当前 Activity
     * @param placementId 广告位 ID
     * @param adType 广告类型
     */
    public void showAd(Activity activity, String placementId, IOnAdListener.Ad_Type adType) {
        // When there is no manager but a listener exists, a manager is created with the toast.
        // Playback is then still attempted straight away on the new manager.
        if (this.adManager == null) {
            if (this.adListener == null) {
                ToastUtil.showToast(activity, "还未调用广告初始化，请重启游戏后再试");
                return;
            } else {
                this.adManager = new TopOnAdManager(activity, this.adListener);
                ToastUtil.showToast(activity, "广告正在加载中，请稍后再试");
            }
        }
        switch (adType) {
            case Ad_Type_Banner:
                adManager.playBannerAd(activity, placementId);
                AdClickTracker.getInstance().trackAdClick(placementId, "Banner广告", 1, "点击播放Banner广告");
                break;
            case Ad_Type_Inspire:
                adManager.playInspireAd(activity, placementId);
                AdClickTracker.getInstance().trackAdClick(placementId, "激励广告", 1, "点击播放激励广告");
                break;
            case Ad_Type_Insert:
                adManager.playInsertAd(activity, placementId);
                AdClickTracker.getInstance().trackAdClick(placementId, "插屏广告", 1, "点击播放插屏广告");
                break;
        }
    }

    /**
     * 开启充值追踪
     */
    public void startPaymentTracking() {
        if (this.paymentManager == null) {
            this.paymentManager = new PaymentManager();
        }
        this.paymentManager.start();
    }

    /**
     * 设置充值结果回调
     * @param paymentCallback 充值回调监听器
     */
    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        if (this.paymentManager == null) {
            this.paymentManager = new PaymentManager();
        }
        this.paymentCallback = paymentCallback;
    }

    /**
     * 充值成功处理
     * @param orderId 订单 ID
     */
    public void onPaySuccess(final String orderId) {
        // The result is delivered on the UI thread. It is dropped when there is no activity or no
        // callback.
        if (this.currentActivity != null && this.paymentCallback != null) {
            this.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentCallback.paySuccess(orderId);
                }
            });
        }
    }

    /**
     * 调起分享
     * @param activity 当前 Activity
     * @param shareCallback 分享回调监听器
     */
    public void share(final Activity activity, IShareCallback shareCallback) {
        if (shareManager == null) {
            shareManager = new ShareHelper();
        }
        shareManager.loadShareInfo(activity, shareCallback);
    }

    /**
     * 显示分享界面
     * @param activity 当前 Activity
     */
    public void showShare(final Activity activity) {
        if (shareManager == null) {
            shareManager = new ShareHelper();
        }
        shareManager.loadPublicPicture(activity);
    }

    /**
     * 权限请求结果回调
     * @param activity 当前 Activity
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果数组
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 显示更多游戏
     *
     * @param activity 当前 Activity
     */
    public void showMoreGames(Activity activity) {
        int state = MoreGameManager.getInstance(activity).getResourceDownloadState();
        // State 1 means resources are ready and 0 means still loading. Any other value is treated
        // as no games.
        if (state == 1) {
            Intent intent = new Intent(activity, MoreGameActivity.class);
            activity.startActivity(intent);
            return;
        }
        if (state == 0) {
            ToastUtil.showToast(activity, "更多游戏加载中，请稍后再试。");
        } else {
            ToastUtil.showToast(activity, "暂无更多游戏");
        }
    }

    /**
     * 打开 TapTap 论坛
     *
     * @param activity 当前 Activity
     * @param local 语言环境（China 或 US）
     * @param site 站点标识（cn 或 io）
     */
    public void openTapTapForum(Activity activity, String local, String site) {
        TapTapSdk.Config config = new TapTapSdk.Config();
        if (JoyApplication.isPortraitOrientation()) {
            config.orientation = TapTapSdk.ORIENTATION_PORTRAIT;
        } else {
            config.orientation = TapTapSdk.ORIENTATION_LANDSCAPE;
        }
        // A remote tapTapLocal takes precedence over the argument, and unknown values fall back to
        // CHINA.
        if (TextUtils.isEmpty(AppConfig.tapTapLocal)) {
            if (!TextUtils.isEmpty(local)) {
                if ("China".equals(local)) {
                    config.locale = Locale.CHINA;
                } else if ("US".equals(local)) {
                    config.locale = Locale.US;
                } else {
                    config.locale = Locale.CHINA;
                }
            } else {
                config.locale = Locale.CHINA;
            }
        } else if ("China".equals(AppConfig.tapTapLocal)) {
            config.locale = Locale.CHINA;
        } else if ("US".equals(AppConfig.tapTapLocal)) {
            config.locale = Locale.US;
        } else {
            config.locale = Locale.CHINA;
        }
        // A remote tapTapSite takes precedence. When both it and the argument are empty,
        // config.site is not set.
        if (TextUtils.isEmpty(AppConfig.tapTapSite)) {
            if (!TextUtils.isEmpty(site)) {
                if ("io".equals(site)) {
                    config.site = "io";
                } else {
                    config.site = "cn";
                }
            }
        } else if ("io".equals(AppConfig.tapTapSite)) {
            config.site = "io";
        } else {
            config.site = "cn";
        }
        config.uri = null;
        config.appid = AppConfig.tapTapAppId;
        TapTapSdk.openTapTapForum(activity, config);
    }

    /**
     * 连接客服
     * @param activity 当前 Activity
     */
    public void connectService(Activity activity) {
        Intent intent = new Intent(activity, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 10);
        activity.startActivity(intent);
    }

    /**
     * 获取用户 ID
     * @param activity 当前 Activity
     * @return 用户 ID，未登录返回空字符串
     */
    public String getUserId(Activity activity) {
        // Returns "" when not logged in; otherwise UserManager must hold a user.
        if (loggedIn) {
            return UserManager.getInstance().getUser().getUid();
        }
        return "";
    }

    /**
     * 查询实名认证状态
     * @param activity 当前 Activity
     * @param callbackAdapter 实名认证回调适配器
     */
    public void queryRealName(Activity activity, IRealNameCallbackAdapter callbackAdapter) {
        if (callbackAdapter == null) {
            return;
        }
        // When verification is not required, the adapter always gets realName with code 0. When
        // verification is required and done, both overloads are called.
        if (AppConfig.realNameRequired) {
            if (!AppConfig.isRealNameVerified) {
                callbackAdapter.notRealName(UserManager.getInstance().getUser().getUid());
            } else {
                callbackAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameCode);
                callbackAdapter.realName(UserManager.getInstance().getUser().getUid(), realNameCode, playTimeCode);
            }
        } else {
            // Only the two-argument overload is called here.
            callbackAdapter.realName(UserManager.getInstance().getUser().getUid(), 0);
        }
    }

    /**
     * 判断广告是否已加载完成
     * @param activity 当前 Activity
     * @param placementId 广告位 ID
     * @return 是否已加载
     */
    public boolean isAdLoaded(Activity activity, String placementId) {
        if (adManager == null) {
            return false;
        }
        return adManager.isReadyAtPlacementId(activity, placementId);
    }

    /**
     * 重置待处理状态
     */
    private void clearPendingState() {
    }

    /**
     * 显示消息提示
     * @param message 提示信息
     */
    private void showMessage(String message) {
    }
}
