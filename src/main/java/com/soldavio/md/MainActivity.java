/*
 * Unity activity that connects the JoyGame SDK to the game and reports results back to Unity. The
 * constructor builds the login, real-name and ad listeners before onCreate runs, so onCreate can
 * hand them to the SDK. onCreate also stores the static instance that UnityGameHelper uses to
 * reach this activity. Methods called from Unity, such as Login, Exit and OpenSysytemSetting, act
 * on the SDK or the system. Login and real-name outcomes go back to Unity as AndroidUnityData
 * messages through UnityGameHelper.SendMsgToUnity, and the overridden lifecycle, intent, result
 * and permission callbacks are passed on to the matching JoyGame methods.
 */
package com.soldavio.md;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.DraleVik.common.ExitListener;
import com.DraleVik.common.IOnAdListener;
import com.DraleVik.common.IRealNameCallback;
import com.DraleVik.common.JoyGame;
import com.DraleVik.common.LoginListener;
import com.DraleVik.common.LoginMessageInfo;
import com.DraleVik.common.PaymentInfo;
import com.DraleVik.common.UserApiListenerInfo;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Built in the constructor and passed to JoyGame.login by soldavioLogin on every login
     * attempt, including the re-login after a logout.
     */
    private LoginListener loginListener;
    /**
     * Static handle set in onCreate; UnityGameHelper dispatches every Unity call through it. It is
     * null until an activity has been created and then points at the most recently created one.
     */
    public static MainActivity instance;



    /**
     * Credentials read by soldavioLogin. Login overwrites both before logging in, while the logout
     * re-login reuses whatever values were stored last.
     */
    private  String appId = "YOUR_APP_ID";
    private  String appKey = "YOUR_APP_KEY";

    /**
     * Assigned in the constructor, so it is already non-null when onCreate passes it to
     * JoyGame.isReal; the same holds for mAdListener and JoyGame.initAd.
     */
    private IRealNameCallback IsRealCallback;
    private IOnAdListener mAdListener;

    /**
     * Set only by the login callbacks: the SDK user code on success, the literal none on failure.
     * It is null before either runs and is copied into every PaymentInfo.
     */
    private String userCode;
    /**
     * Log tag used by the login and real-name callbacks.
     */
    private final String LogFlag = "Soldavio_Unity";

    private final String SoldaVioMethod = "SOLDAVIO";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before super.onCreate, because Android accepts window
        // features only before content is set.
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set after super.onCreate, so a Unity call that arrives earlier finds instance null.
        instance = this;

        // SDK setup runs in this order: welcome turned off, SDK onCreate, ad init with
        // mAdListener, the change-account option, the user listener, and last the real-name check.
        JoyGame.setWelcome(false);
        JoyGame.onCreate(this);
        JoyGame.initAd(this,mAdListener);
        JoyGame.closeChangeAccount(false);
        JoyGame.setUserListener(new UserApiListenerInfo(){
            @Override
            public void onLogout(Object obj) {
                super.onLogout(obj);
                String msg = (String)obj;

                // Only a payload equal to logout starts a fresh login with the stored appId and
                // appKey; any other payload is ignored.
                if ("logout".equals(msg))
                {
                    soldavioLogin();
                }
            }
        });

        // IsRealCallback receives the result and sends an isReal message to Unity with flag true
        // or false.
        JoyGame.isReal(this,IsRealCallback);
    }

    /**
     * Shows name and msg joined with no separator, so Test("a","b") toasts ab and two empty
     * strings show nothing; the toast is posted to the UI thread.
     */
    public void Test(String name, String msg)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastWithMsg(name + msg);
            }
        });
    }

    /**
     * Stores the credentials first so that soldavioLogin, run later on the UI thread, reads the
     * new values. The outcome reaches Unity through loginListener as a Login message.
     */
    public void Login(String appid,String appkey)
    {
        appId = appid;
        appKey = appkey;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soldavioLogin();
            }
        });
    }

    /**
     * Only an ExitSuccess message equal to exit closes the app. Any other message, or a fail
     * callback, leaves it running.
     */
    public void Exit()
    {
        JoyGame.exit(this, new ExitListener() {
            @Override
            public void ExitSuccess(String message) {
                if ("exit".equals(message))
                {
                    finish();
                    // finish alone would leave the process alive, so the process is killed right
                    // away and System.exit(0) follows.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }

            @Override
            public void fail(String error) {

            }
        });
    }

    public void OpenSysytemSetting()
    {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the system Settings screen with the standard ACTION_SETTINGS intent.
                MainActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    /**
     * 支付用
     */
    public void payWithOneYuan(View view){
        // The View parameter is not read; getPaymentInfo builds the order for product test_pay_1.
        JoyGame.payment(this,getPaymentInfo("test_pay_1"));
    }

    /**
     * 公众号
     */
    public void GetpublicAccount()
    {
        // Not wrapped in runOnUiThread, unlike the other Unity-facing methods here, so it runs on
        // the caller's thread.
        JoyGame.wxPublicAccount(this);
    }


    /**
     * 打开taptap论坛
     */
    public void OpenTapTap()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, like Login and OpenSysytemSetting.
                openTaptap();
            }
        });
    }

    /**
     * 激励广告用
     */
    public void inspireClick(View view){
        // Uses the inspire ad type, the same type that onStimulateSuccess checks before showing
        // its reward toast.
        JoyGame.playAd(this,"YOUR_AD_SLOT_ID",IOnAdListener.Ad_Type.Ad_Type_Inspire);
    }

    /**
     * 更多游戏用
     */
    public void moreGame(View view){
        JoyGame.showMoreGame(this);
    }

    /**
     * 切换账号用
     */
    public void switchAccount(View view){
        // If the SDK then reports a logout with the payload logout, the user listener set in
        // onCreate starts a new login.
        JoyGame.logout(this);
    }

    private void soldavioLogin()
    {
        // Always reads the current appId, appKey and the shared loginListener; both the Unity
        // Login call and the logout handler end up here.
        JoyGame.login(MainActivity.this,appId,appKey,loginListener);
    }

    private void openTaptap()
    {
        JoyGame.openTapTapForum(MainActivity.this);
    }


    /**
     * 吐丝方法
     *
     * @param msg 提示内容
     */
    public void showToastWithMsg(String msg) {
        // Null or empty text is dropped, so callers can pass strings without checking them.
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private PaymentInfo getPaymentInfo(String productId){
        // The bill number is the current time in milliseconds as decimal text, for example
        // 123456789. Two orders created in the same millisecond get the same number.
        String cporderid = String.valueOf(System.currentTimeMillis());
        PaymentInfo info = new PaymentInfo();
        info.setBillNo(cporderid);
        info.setProductId(productId);//商品ID
        // Apart from the bill number, the product ID and userCode, every field is a fixed literal.
        info.setExtraInfo("扩展信息");//扩展信息
        info.setServerName("区服名");//区服名称
        info.setServerId("456");//区服id
        info.setRoleName("角色名");//角色名
        info.setRoleId("123");//角色ID
        info.setLevel("1");//角色等级
        info.setBalance("0");//角色当前余额
        info.setCurrency("0");//角色拥有货币量
        info.setVip("0");//角色的VIP等级
        info.setPartyName("无");//帮派名
        // null before any login callback has run, and none after a failed login.
        info.setUserCode(userCode);
        return info;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: returning true skips the default behaviour, and the app closes
        // only through the SDK exit flow, as in Exit. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JoyGame.exit(this, new ExitListener() {
                @Override
                public void ExitSuccess(String message) {
                    if ("exit".equals(message))
                    {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }

                @Override
                public void fail(String error) {

                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // These lifecycle overrides call super first and then the SDK method with the same name,
        // so the SDK follows the activity's state.
        super.onStart();
        JoyGame.onStart(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        JoyGame.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JoyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JoyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JoyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JoyGame.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK receives only the intent here, with no activity reference.
        JoyGame.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JoyGame.onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JoyGame.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Here the SDK gets the permission result before super, the reverse of the lifecycle
        // overrides above.
        JoyGame.onRequestPermissionsResult(this,requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs before onCreate, so all three listeners exist by the time onCreate and soldavioLogin
     * hand them to the SDK; each callback uses this activity.
     */
    public MainActivity(){
        this.loginListener = new LoginListener() {

            @Override
            public void fail(String error) {
                // On failure userCode becomes none and Unity gets a Login message with flag false
                // and none in param1 to param3. param4 is null, so it is missing from the JSON.
                userCode = "none";

                Log.i(LogFlag,"登录失败,检查网络");
                AndroidUnityData data = new AndroidUnityData("Login","false",userCode, "none","none",null);
                UnityGameHelper.SendMsgToUnity(data);

            }
            @Override
            public void loginSuccess(Object obj) {
                // A null payload is ignored, so Unity gets no message for that callback.
                if (null != obj) {
                    LoginMessageInfo lm = (LoginMessageInfo) obj;
                    String userName = lm.getUserName();
                    String ticket = lm.getLoginToken();
                    userCode = lm.getUserCode();
                    Log.i(LogFlag,"登录成功" + userName + "|uid:" + userCode);


                    // On success param1 holds the user code, param2 the login token and param3 the
                    // user name; param4 is left out.
                    AndroidUnityData data = new AndroidUnityData("Login","true",userCode, ticket,userName,null);
                    UnityGameHelper.SendMsgToUnity(data);

                }
            }
        };


        IsRealCallback = new IRealNameCallback() {

            @Override
            public void notRealName(String uid) {
                Log.i(LogFlag,"没有实名制");
                // No real name: the flag is false and all four parameters are null, so the JSON
                // carries only methodName and flag.
                AndroidUnityData data = new AndroidUnityData("isReal","false",null, null,null,null);
                UnityGameHelper.SendMsgToUnity(data);

            }

            @Override
            public void realName(String uid, int flag) {

                Log.i(LogFlag,"进行了实名制");
                // Real name: the flag is true and param1 holds the SDK's integer flag as decimal
                // text, so 2 becomes "2".
                AndroidUnityData data = new AndroidUnityData("isReal","true",Integer.toString(flag), null,null,null);
                UnityGameHelper.SendMsgToUnity(data);

            }
        };

        // The ad callbacks only show toasts and send nothing to Unity. An ad type outside the four
        // listed cases shows nothing.
        mAdListener = new IOnAdListener() {
            @Override
            public void onAdShow(Ad_Type type) {
                switch (type){
                    case Ad_Type_Banner:
                        showToastWithMsg("Banner广告显示中...");
                        break;
                    case Ad_Type_Insert:
                        showToastWithMsg("插屏广告显示中...");
                        break;
                    case Ad_Type_Inspire:
                        showToastWithMsg("激励广告显示中...");
                        break;
                    case Ad_Type_Other:
                        showToastWithMsg("其他类型广告显示中...");
                        break;
                }
            }

            @Override
            public void onAdClick(Ad_Type type) {
                switch (type){
                    case Ad_Type_Banner:
                        showToastWithMsg("点击了Banner广告");
                        break;
                    case Ad_Type_Insert:
                        showToastWithMsg("点击了插屏广告");
                        break;
                    case Ad_Type_Inspire:
                        showToastWithMsg("点击了激励广告");
                        break;
                    case Ad_Type_Other:
                        showToastWithMsg("点击了其他类型广告");
                        break;
                }
            }

            @Override
            public void onAdClose(Ad_Type type) {
                switch (type){
                    case Ad_Type_Banner:
                        showToastWithMsg("关闭Banner广告");
                        break;
                    case Ad_Type_Insert:
                        showToastWithMsg("关闭插屏广告");
                        break;
                    case Ad_Type_Inspire:
                        showToastWithMsg("关闭激励广告");
                        break;
                    case Ad_Type_Other:
                        showToastWithMsg("关闭其他类型广告");
                        break;
                }
            }

            @Override
            public void onAdError(Ad_Type type, String error) {
                switch (type){
                    case Ad_Type_Banner:
                        showToastWithMsg("Banner广告加载错误");
                        break;
                    case Ad_Type_Insert:
                        showToastWithMsg("插屏广告加载错误");
                        break;
                    case Ad_Type_Inspire:
                        showToastWithMsg("激励广告加载错误");
                        break;
                    case Ad_Type_Other:
                        showToastWithMsg("其他类型广告加载错误");
                        break;
                }
            }

            @Override
            public void onStimulateSuccess(Ad_Type type) {
                // Only an inspire-type success shows the reward toast; other types do nothing.
                if(type == Ad_Type.Ad_Type_Inspire){
                    showToastWithMsg("奖励玩家");
                }
            }
        };
    }
}
