/*
 * Static entry point a game uses to reach the SDK. Each public method checks its arguments, and
 * often UserManager's login state, then hands the work to the JoySdk singleton, mostly on the
 * Activity's UI thread. Login drives initialization on demand: it stores the game id and key,
 * stops when the network is down, runs init with up to four attempts while
 * AppConfig.sdkInitialized is false, and otherwise logs in directly. Missing arguments throw,
 * toast or return silently depending on the method. The host Activity must forward its lifecycle,
 * intent, result and permission callbacks here.
 */
package com.DraleVik.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.scheduler.ErrorReporter;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.UserManager;

/**
 * 连接入口
 */
public class JoyGame {
    /**
     * Remembered by init after a valid initWithParams call, so the private login can restart
     * initialization with the same listener through initWithContext.
     */
    private static InitListener initListener;
    /**
     * Shared count of consecutive init attempts from login; it returns to 0 on success and on the
     * final failure, so each login starts a fresh round.
     */
    private static int initAttempts = 0;

    /**
     * Bad parameters are reported through the listener right away, without reaching JoySdk and
     * without replacing the stored listener. With valid parameters the welcome screen is shown
     * before initialization starts.
     */
    private static void init(Activity activity, String appId,
                            String appKey, InitListener initListener) {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (initListener != null) {
                initListener.fail("请检查传入的初始化参数");
            }
            return;
        }
        JoySdk.getInstance().showWelcome(activity);
        JoySdk.getInstance().initWithParams(activity, appId, appKey, initListener);
        JoyGame.initListener = initListener;
    }

    /**
     * 初始化失败时重试，最多 4 次
     */
    private static void initInLoginMethod(final Activity activity, final String appId, final String appKey, final LoginListener listener) {
        // initAttempts is counted before each attempt, so attempts 1 to 4 run and the fourth fail
        // sees initAttempts 4 and starts the relogin poll every 5 minutes. Because init fails
        // synchronously on bad parameters, those attempts recurse immediately.
        initAttempts++;
        init(activity, appId, appKey, new InitListener() {
            @Override
            public void initSuccess(String success) {
                // A success after earlier failures clears the count, and the login is then posted
                // to the UI thread with the caller's listener.
                initAttempts = 0;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JoySdk.getInstance().login(activity, listener);
                    }
                });
            }

            @Override
            public void fail(String fail) {
                // The LoginListener gets the final failure; JoySdk keeps it for the login of the
                // relogin poll that ErrorReporter starts.
                if (initAttempts >= 4) {
                    initAttempts = 0;
                    JoySdk.getInstance().setLoginListener(activity, listener);
                    ErrorReporter.start(5);
                    listener.fail(fail);
                } else {
                    initInLoginMethod(activity, appId, appKey, listener);
                }
            }
        });
    }

    /**
     * When the SDK is not initialized this only restarts initialization with the stored listener,
     * or toasts if init was never called, and does not log in. A null Activity is checked only on
     * the initialized path.
     */
    private static void login(Activity activity, final LoginListener loginListener) {
        if (!AppConfig.sdkInitialized) {
            if (initListener != null) {
                JoySdk.getInstance().initWithContext(activity, initListener);
            } else {
                ToastUtil.showToast(activity, "请先初始化SDK");
            }
        } else {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JoySdk.getInstance().login(activity, loginListener);
                    }
                });
            } else {
                toastOrThrowException("JoyGame --> login 登录账号接口必须传入 Activity");
            }
        }
    }

    /**
     * Time of the last public login call, used to drop calls made less than 1000 ms apart.
     */
    private static long mLastClickTime;

    public static void login(Activity activity, String appId, String appKey, final LoginListener loginListener) {
        Log.i("无界面登录接口", "login: 。。。。。。。。。。。。。");
        // The timestamp is refreshed even for skipped calls, so a burst keeps being dropped.
        // Example: calls at 0, 500 and 1200 ms run only the first, because 1200 - 500 = 700 is
        // still under 1000.
        if (mLastClickTime != 0 && (System.currentTimeMillis() - mLastClickTime) < 1000) {
            mLastClickTime = System.currentTimeMillis();
            Log.i("========", "run: 点击过快，略过。。。");
            return;
        }
        mLastClickTime = System.currentTimeMillis();


        // The timestamp has already been updated, so a throwing call still blocks another call for
        // the next second.
        if (activity == null) {
            throw new RuntimeException("login method is not allow accept a null Activity object");
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e("login method", "appId or appKey is a empty value");
            return;
        }
        // Stored before the network check, so the id and key are kept even when this call then
        // stops.
        AppConfig.gameId = appId;
        AppConfig.gameKey = appKey;

        // Without a network the listener is first registered with JoySdk and then failed, and a
        // network receiver is registered; no init or login is tried.
        if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (loginListener != null) {
                JoySdk.getInstance().setLoginListener(activity, loginListener);
                loginListener.fail("当前网络不可用！！");
            }
            JoySdk.getInstance().registerNetworkReceiver(activity);
            return;
        }

        // The initInLoginMethod path logs in only after init succeeds, inside its success
        // callback.
        if (!AppConfig.sdkInitialized) {
            initInLoginMethod(activity, appId, appKey, loginListener);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoySdk.getInstance().login(activity, loginListener);
            }
        });
    }

    /**
     * 切换账号接口
     */
    public static void logout(Activity activity) {
        // Switching accounts is requested by posting the MSG_LOGOUT message to JoySdk on the UI
        // thread; nothing is returned to the caller.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGOUT, "logout");
                }
            });
        } else {
            toastOrThrowException("JoyGame --> logout切换账号接口必须传入 Activity");
        }
    }

    /**
     * 支付接口
     */
    public static void payment(Activity activity, final PaymentInfo paymentInfo) {
        // The login check comes before the Activity check, so a logged-out call only toasts, even
        // when the Activity is null.
        if (!UserManager.getInstance().isLogin()) {
            ToastUtil.showToast(activity, "请先登录");
            return;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JoySdk.getInstance().pay(activity, paymentInfo);
                }
            });
        } else {
            toastOrThrowException("JoyGame --> payment支付接口必须传入 Activity");
        }

    }

    /**
     * 退出接口
     */
    public static void exit(Activity activity, final ExitListener exitListener) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JoySdk.getInstance().exit(activity, exitListener);
                }
            });
        } else {
            toastOrThrowException("JoyGame --> exit退出接口必须传入 Activity");
        }
    }

    /**
     * A null listener is not stored and goes to toastOrThrowException instead.
     */
    public static void setUserListener(UserApiListenerInfo listener) {
        if (listener != null) {
            JoySdk.getInstance().setUserApiListener(listener);
        } else {
            toastOrThrowException("JoyGame --> setUserListener退出回调接口必须传入 Activity");
        }
    }

    /**
     * Lifecycle forwarders; onCreate starts the sensor and OAID setup, and onWindowFocusChanged
     * sets JoySdk's background flag to the focus state.
     */
    public static void onCreate(Activity mainFrameActivity) {
        JoySdk.getInstance().initSensorAndOaid(mainFrameActivity);
    }

    public static void onStart(Activity mainFrameActivity) {
        JoySdk.getInstance().onActivityStarted(mainFrameActivity);
    }

    public static void onStop(Activity mainFrameActivity) {
        JoySdk.getInstance().onActivityStopped(mainFrameActivity);
    }

    public static void onDestroy(Activity mainFrameActivity) {
        JoySdk.getInstance().onActivityDestroyed(mainFrameActivity);
    }

    public static void onResume(Activity mainFrameActivity) {
        JoySdk.getInstance().onActivityResumed(mainFrameActivity);
    }

    public static void onPause(Activity mainFrameActivity) {
        JoySdk.getInstance().onActivityPaused(mainFrameActivity);
    }

    public static void onRestart(Activity mainFrameActivity) {
        JoySdk.getInstance().onActivityRestarted(mainFrameActivity);
    }

    public static void onNewIntent(Intent intent) {
        JoySdk.getInstance().onNewIntent(intent);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        JoySdk.getInstance().setBackgroundEnabled(hasFocus);
    }

    /**
     * Role data is sent only while logged in; otherwise the call returns without any message.
     */
    public static void setExtraData(Activity activity, final ExtraDataInfo extraDataInfo) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JoySdk.getInstance().submitRoleInfo(activity, extraDataInfo);
                }
            });
        } else {
            toastOrThrowException("JoyGame --> setExtraData退出接口必须传入 Activity");
        }
    }

    /**
     * Also does nothing unless a user is logged in.
     */
    public static void roleOut() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        JoySdk.getInstance().resetOnLineSave();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        JoySdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void setWelcome(boolean welcomeShown) {
        JoySdk.getInstance().setWelcomeShown(welcomeShown);
    }

    /**
     * 获取渠道号
     */
    public static String getAgent(Activity activity) {
        // With a null Activity this returns an empty string after a toast, or throws when JoySdk
        // has no current Activity.
        if (activity != null) {
            return JoySdk.getInstance().getAgent(activity);
        }

        toastOrThrowException("JoyGame --> getAgent获取应用渠道号必须传入 Activity");
        return "";
    }

    public static String getFuseAgent(Context context, String certainKey) {
        if (context != null) {
            return JoySdk.getInstance().getConfigValue(context, certainKey);
        }
        toastOrThrowException("JoyGame --> getFuseAgent获取应用融合渠道号必须传入 Context");
        return "";
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        // Both getters delegate directly to JoySdk, with no checks here.
        return JoySdk.getInstance().getSdkVersion();
    }

    public static boolean getLoginState() {
        return JoySdk.getInstance().isUserLoggedIn();
    }

    /**
     * Throws RuntimeException when JoySdk has no current Activity to show a toast on; an empty
     * message does nothing. The return value is always an empty string.
     */
    private static String toastOrThrowException(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (JoySdk.getInstance().currentActivity == null) {
                throw new RuntimeException(message);
            } else {
                ToastUtil.showToast(JoySdk.getInstance().currentActivity, message);
            }
        }
        return "";
    }

    /**
     * The flag is inverted: passing true disables account switching.
     */
    public static void closeChangeAccount(boolean isClose) {
        JoySdk.getInstance().setChangeAccountEnabled(!isClose);
    }

    /**
     * A null callback is ignored silently and leaves any earlier callback in place.
     */
    public static void setPaymentCallback(IPaymentCallback paymentCallback) {
        if (paymentCallback != null) {
            JoySdk.getInstance().setPaymentCallback(paymentCallback);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activity == null) {
            return;
        }
        JoySdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * @param adListener 广告回调
     */
    public static void initAd(Activity activity, IOnAdListener adListener) {
        // A null Activity throws, while a null listener only goes through toastOrThrowException
        // and is not stored.
        if (activity == null) {
            throw new RuntimeException("广告初始化传入的Activity不能为空");
        }
        if (adListener == null) {
            toastOrThrowException("广告初始化请传入监听接口");
            return;
        }

        JoySdk.getInstance().setAdListener(activity, adListener);

    }

    /**
     * 播放广告接口
     */
    public static void playAd(Activity activity, String placementId, IOnAdListener.Ad_Type ad_type) {
        // The placement id is passed to JoySdk unchecked; the ad is shown only for a logged-in
        // user.
        if (activity == null) {
            throw new RuntimeException("playAd传入的Activity不能为空");
        }
        if (ad_type == null) {
            ToastUtil.showToast(activity, "请传入广告的类型");
            return;
        }
        if(UserManager.getInstance().isLogin()){
            JoySdk.getInstance().showAd(activity, placementId, ad_type);
        }else{
            ToastUtil.showToast(activity, "请先登录");
        }

    }

    public static boolean isReadyAtPlacementId(Activity activity, String placementId) {
        // Unlike playAd, an empty placement id is rejected here, with a toast and false.
        if (activity == null) {
            throw new RuntimeException("isReadyAtPlacementId传入的Activity不能为空");
        }
        if (TextUtils.isEmpty(placementId)) {
            ToastUtil.showToast(activity, "请传入广告位ID");
            return false;
        }

        return JoySdk.getInstance().isAdLoaded(activity, placementId);
    }

    @Deprecated
    public static void shareByType(Activity activity, String title, String text, int type) {

    }

    public static void share(Activity activity, IShareCallback callback) {
        // The callback is passed to JoySdk without a null check; sharing needs a logged-in user.
        if (activity == null) {
            throw new RuntimeException("shareToQQ接口请传入的Activity不能为空");
        }
        if(UserManager.getInstance().isLogin()){
            JoySdk.getInstance().share(activity, callback);
        }else{
            ToastUtil.showToast(activity, "请先登录");
        }

    }

    /**
     * A null Activity returns silently, while a logged-out user gets a toast.
     */
    public static void wxPublicAccount(Activity activity) {
        if (activity != null) {
            if(UserManager.getInstance().isLogin()){
                JoySdk.getInstance().showShare(activity);
            }else{
                ToastUtil.showToast(activity, "请先登录");
            }
        }
    }

    public static void showMoreGame(Activity activity) {
        if (activity == null) {
            return;
        }
        JoySdk.getInstance().showMoreGames(activity);
    }

    public static void openTapTapForum(Activity activity,String local,String site) {
        if (activity == null) {
            return;
        }
        JoySdk.getInstance().openTapTapForum(activity,local,site);
    }

    /**
     * Defaults local to "China" and site to "cn"; a null Activity returns before either overload
     * reaches JoySdk.
     */
    public static void openTapTapForum(Activity activity) {
        if (activity == null) {
            return;
        }
        openTapTapForum(activity,"China","cn");
    }


    public static void connectService(Activity activity) {
        if (activity == null) {
            return;
        }
        JoySdk.getInstance().connectService(activity);
    }

    /**
     * 是否实名认证
     */
    public static void isReal(Activity activity, IRealNameCallback callback) {
        // Only registers the callback with JoySdk; a null Activity or callback returns with no
        // result delivered.
        if (activity == null) {
            return;
        }
        if(null == callback){
            return;
        }
        JoySdk.getInstance().setRealNameCallback(activity, callback);
    }

    // 获取已实名用户的实名认证状态
    public static void fetchRealNameStatus(Activity activity, IRealNameCallbackAdapter callback) {
        // A null Activity throws, while a null callback returns silently.
        if (activity == null) {
            throw new RuntimeException("fetchRealNameStatus 接口请传入Activity");
        }
        if (callback == null) {
            return;
        }
        JoySdk.getInstance().queryRealName(activity, callback);
    }

    /**
     * 展示实名认证页面
     */
    public static void showRealNamePage(Activity activity, String tip, IRealNameCallbackAdapter callback) {
        // Three outcomes: when the real-name check is disabled, realName gets flag 0. When
        // verification is already required, both realName overloads are called with JoySdk's
        // codes, so an adapter overriding both receives two calls. Otherwise checkRealName runs,
        // either at once or, when tip is non-empty, after the user confirms a dialog showing that
        // tip.
        if (activity == null) {
            throw new RuntimeException("showRealNamePage 接口请传入Activity");
        }
        if(null == callback){
            return;
        }
        if (AppConfig.realNameCheckEnabled) {
            if (AppConfig.realNameRequired) {
                callback.realName(UserManager.getInstance().getUser().getUid(), JoySdk.getInstance().getRealNameCode());
                callback.realName(UserManager.getInstance().getUser().getUid(), JoySdk.getInstance().getRealNameCode(), JoySdk.getInstance().getPlayTimeCode());

            } else {
                if (TextUtils.isEmpty(tip)) {
                    JoySdk.getInstance().checkRealName(activity, callback);
                } else {
                    DialogManager.showTipTwo(activity, tip, new DialogManager.SingleActionListener() {
                        @Override
                        public void onConfirm() {
                            JoySdk.getInstance().checkRealName(activity, callback);
                        }
                    }, "确定");
                }
            }
        } else {
            callback.realName(UserManager.getInstance().getUser().getUid(), 0);
        }
    }

    /**
     * A null Activity throws; otherwise the id comes straight from JoySdk.
     */
    public static String getUserCode(Activity activity){
        if (activity == null) {
            throw new RuntimeException("getUserCode 接口请传入Activity");
        }
        return JoySdk.getInstance().getUserId(activity);
    }
}
