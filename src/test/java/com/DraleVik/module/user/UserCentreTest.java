/*
 * Drives the account screens of BaseAccountActivity after each test has registered and logged in a
 * fresh account. The account is created through the same presenters the login screens use, and
 * every login answer is handed to JoySdk. Tests open the activity with a showingType and a
 * notAllowClose extra, then act through helpers that find views by resource name, tap them after
 * clearing the toast throttle, and call UnityHost.settle() after every step. Outcomes are read
 * from the last toast, the fragment in the host container, AppConfig and UserManager, the logins
 * PrefsHelper keeps, messages to UnityPlayer and the requests SdkServer records.
 */
package com.DraleVik.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleVik.common.InitListener;
import com.DraleVik.common.LoginListener;
import com.DraleVik.common.PaymentInfo;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.MoreGameManager;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.login.contract.LoginAccountContract;
import com.DraleVik.module.login.contract.RegisterContract;
import com.DraleVik.module.login.presenter.CodeLoginPresenter;
import com.DraleVik.module.login.presenter.PasswordLoginPresenter;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.module.user.fragment.account.BindPhoneFragment;
import com.DraleVik.module.user.fragment.account.ChangeAccountFragment;
import com.DraleVik.module.user.fragment.account.ChangePasswordFragment;
import com.DraleVik.module.user.fragment.account.ChangePhoneFragment;
import com.DraleVik.module.user.fragment.account.ChangePwdFragment;
import com.DraleVik.module.user.fragment.account.MoreGameActivity;
import com.DraleVik.module.user.fragment.account.PayRecordFragment;
import com.DraleVik.module.user.fragment.account.RealNameFragment;
import com.DraleVik.module.user.fragment.account.UnbindPhoneFragment;
import com.DraleVik.module.user.fragment.account.UserCenterFragment;
import com.DraleVik.module.user.fragment.account.UserInfoFragment;
import com.DraleVik.module.user.fragment.service.CustomerServiceFragment;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.LoginUser;
import com.DraleVik.user.UserManager;
import com.DraleVik.wight.PullToRefresh.RefreshListView;
import com.soldavio.md.FreshGame;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The user centre (BaseAccountActivity by showingType) after a login against the SDK server's
 * stand-in: the account is registered as the register screen does it and handed to JoySdk (1001).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /**
     * Seven characters, inside the 6 to 20 the change-password form enforces; the saved-login
     * checks compare against it.
     */
    private static final String PASSWORD = "secret1";
    private static final Random random = new Random();

    /**
     * One entry per loginSuccess call: registering in setup gives one, and finishing a real-name
     * check during login gives the second.
     */
    private final List<Object> loginSuccesses = new ArrayList<>();
    private String account;
    /**
     * Replaced by every open(), so the helpers act on the most recently opened screen.
     */
    private BaseAccountActivity activity;

    @Before
    public void logIn() throws Exception {
        FreshGame.launch();
        JoySdk.getInstance().setLoginListener(UnityHost.top(), new LoginListener() {
            @Override
            public void loginSuccess(Object success) {
                loginSuccesses.add(success);
            }

            @Override
            public void fail(String fail) {
            }
        });
        account = register();
        // Registering alone must count as a login, since onRegisterSuccess forwards the answer to
        // JoySdk.
        assertEquals(1, loginSuccesses.size());
    }

    /** Registers a new account as the register screen does and hands the answer to JoySdk. */
    private String register() {
        // nextInt(900000) gives 0 to 899999, so the name runs from user100000 to user999999, e.g.
        // user523817.
        String name = "user" + (100000 + random.nextInt(900000));
        new CodeLoginPresenter(new RegisterContract.RegisterView() {
            @Override
            public void setPresenter(RegisterContract.RegisterPresenter presenter) {
            }

            @Override
            public void onRegisterSuccess(LoginResponse data) {
                // Handing the answer to JoySdk as MSG_LOGIN_INFO is what reaches the login
                // listener set in logIn().
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, data);
            }

            @Override
            public void showError(String error) {
                // Any refusal from the server fails the test at once.
                throw new AssertionError(error);
            }
        }).register(UnityHost.top(), name, PASSWORD);
        // Settled before returning, so the caller sees the login already handled.
        UnityHost.settle();
        return name;
    }

    /** Logs in with account and password as the account login screen does. */
    private void logInAgain(String name) {
        // Same hand-off as register(), for an account that already exists;
        // thePhoneBoundStateFollowsEachLogin uses it to switch back.
        new PasswordLoginPresenter(new LoginAccountContract.LoginAccountView() {
            @Override
            public void setPresenter(LoginAccountContract.LoginAccountPresenter presenter) {
            }

            @Override
            public void onLoginSuccess(LoginResponse data) {
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, data);
            }

            @Override
            public void showError(String error) {
                throw new AssertionError(error);
            }
        }).login(UnityHost.top(), name, PASSWORD);
        UnityHost.settle();
    }

    @Test
    public void userCentreShowsTheAccountAndOpensItsEntries() {
        open(0, false);
        assertEquals("当前账号:" + account, text("l_account_center_account_name"));
        // Each entry replaces the fragment in the host container and back() pops it, so the next
        // entry is shown again.
        click("l_user_center_account");
        assertTrue(shown() instanceof UserInfoFragment);
        back();
        click("l_user_center_custom_service");
        assertTrue(shown() instanceof CustomerServiceFragment);
        back();
        click("l_account_center_change_account");
        assertTrue(shown() instanceof ChangeAccountFragment);
        back();
        assertTrue(shown() instanceof UserCenterFragment);

        // The more-games list is fetched and settled before its entry is tapped; the tap is
        // expected to start MoreGameActivity.
        MoreGameManager.getInstance(activity).fetchMoreGame();
        UnityHost.settle();
        click("l_user_center_more_game");
        assertTrue(UnityHost.top() instanceof MoreGameActivity);

        click("l_account_center_back");
        assertTrue(activity.isFinishing());
        // The first activity is finishing, so a new one is opened to test the close button.
        open(0, false);
        click("l_account_center_base_close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoCopiesTheUserCodeAndOpensEachScreen() {
        open(0, false);
        click("l_user_center_account");
        // Tapping the ID copies AppConfig.userCode to the clipboard and shows a toast.
        click("l_user_info_account_id");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppConfig.userCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppConfig.userCode.startsWith("U"));
        assertEquals("用户编号复制成功", FreshGame.lastToast());

        // No phone bound yet: bind is offered, unbind is not.
        assertEquals(View.VISIBLE, view("l_user_info_bind_phone_layout").getVisibility());
        assertEquals(View.GONE, view("l_user_info_unbind_phone_layout").getVisibility());
        // Each row pairs a view name with the fragment class its tap should show. Calling back()
        // after each returns to the info screen, since click() fails on a view that is not shown.
        String[][] entries = {{"l_user_info_change_pwd", ChangePwdFragment.class.getName()},
                {"l_user_info_bind_phone", BindPhoneFragment.class.getName()},
                {"l_user_info_real_name_verify", RealNameFragment.class.getName()},
                {"l_user_info_recharge_record", PayRecordFragment.class.getName()},
                {"l_account_info_change_account", ChangeAccountFragment.class.getName()}};
        for (String[] entry : entries) {
            click(entry[0]);
            assertEquals(entry[1], shown().getClass().getName());
            back();
        }
    }

    @Test
    public void changePasswordAndChangeAccountSendWhatTheirScreensTakeAndShowTheAnswer() {
        open(0, false);
        click("l_user_center_account");
        click("l_user_info_change_pwd");
        // The change-password screen offers two ways; this one asks for the old password.
        click("l_frg_base_change_pwd_password");
        assertTrue(shown() instanceof ChangePasswordFragment);
        // A wrong old password passes the local checks and is refused by the server. Only the old
        // field is retyped next; the new ones keep their text.
        type("oldPasswordET", "wrong1");
        type("newPasswordET", "newpass1");
        type("againPasswordET", "newpass1");
        click("pwdchangesPwdBtn");
        assertEquals("原密码错误", FreshGame.lastToast());
        type("oldPasswordET", PASSWORD);
        click("pwdchangesPwdBtn");
        assertEquals("密码修改成功", FreshGame.lastToast());
        assertTrue(shown() instanceof ChangePwdFragment);
        // Both the user in memory and the saved login for the account hold the new password.
        assertEquals("newpass1", UserManager.getInstance().getUser().getPwd());
        assertEquals("newpass1", savedLogin(account).getPsw());

        // The account is renamed from the same screen. On success the header shows the new name,
        // and a saved login is kept under it with the new password.
        click("l_change_pwd_change_edit");
        String name = "acct" + (100000 + random.nextInt(900000));
        type("l_frg_change_account_input", name);
        type("l_frg_change_account_pwd_once_input", "other22");
        type("l_frg_change_account_pwd_twice_input", "other22");
        click("l_change_account_ensure");
        assertEquals("绑定成功", FreshGame.lastToast());
        assertTrue(shown() instanceof ChangePwdFragment);
        assertEquals("当前账号:" + name, text("l_change_pwd_account_name"));
        assertEquals("other22", savedLogin(name).getPsw());
    }

    @Test
    public void bindPhoneSendsACodeCountsDownAndBindsUpdatingTheUserAndSavedLogin() {
        // Opened directly at the bind screen, which hides its back button; on success the activity
        // finishes rather than returning to user info.
        open(8, false);
        assertEquals(View.GONE, view("l_bind_phone_back").getVisibility());
        String phone = newPhone();
        type("phoneET", phone);
        click("verifyTv");
        // The toast masks the middle four digits, e.g. 13123456789 gives 131****6789.
        assertEquals("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), FreshGame.lastToast());
        // The code button now counts down.
        assertTrue(text("verifyTv").startsWith("发送中("));
        type("verifyET", SdkServer.smsCode(phone));
        click("bindPhoneBtn");

        assertEquals("绑定成功", FreshGame.lastToast());
        assertTrue(AppConfig.phoneBound);
        assertEquals(phone, AppConfig.phoneNumber);
        // After binding, the phone is the user name, and a saved login under it keeps the password
        // from registering.
        assertEquals(phone, UserManager.getInstance().getUser().getUserName());
        assertEquals(PASSWORD, savedLogin(phone).getPsw());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBoundPhoneChangesThePasswordByCodeAndUnbindsThenOffersToBindTheAccount() {
        open(0, false);
        click("l_user_center_account");
        click("l_user_info_bind_phone");
        String phone = newPhone();
        type("phoneET", phone);
        click("verifyTv");
        type("verifyET", SdkServer.smsCode(phone));
        click("bindPhoneBtn");
        // Opened from user info, a bind returns there, and the bind row is hidden.
        assertTrue(shown() instanceof UserInfoFragment);
        assertEquals(View.GONE, view("l_user_info_bind_phone_layout").getVisibility());

        click("l_user_info_change_pwd");
        click("l_frg_base_change_pwd_phone");
        assertTrue(shown() instanceof ChangePhoneFragment);
        // The phone field comes filled with the bound number.
        assertEquals(phone, text("phoneET"));
        click("verifyTv");
        type("verifyET", SdkServer.smsCode(phone));
        type("passwordET", "bycode1");
        type("againPasswordET", "bycode1");
        click("changesUserPasswordBtn");
        assertEquals("密码重置成功", FreshGame.lastToast());
        assertEquals("bycode1", UserManager.getInstance().getUser().getPwd());
        back();

        click("l_user_info_unbind_phone");
        assertTrue(shown() instanceof UnbindPhoneFragment);
        assertEquals(phone, text("phoneET"));
        click("verifyTv");
        type("verifyET", SdkServer.smsCode(phone));
        click("unbindingPhoneBtn");
        // Unbinding clears the flag and the user name goes back to the registered account. A
        // dialog then asks to bind the account; confirming opens ChangeAccountFragment.
        assertFalse(AppConfig.phoneBound);
        assertEquals(account, UserManager.getInstance().getUser().getUserName());
        answer("请尽快绑定您的账号", "l_dialog_tip_ensure");
        assertTrue(shown() instanceof ChangeAccountFragment);
    }

    @Test
    public void realNameIsSentAndReportedThenShownReadOnly() {
        open(9, false);
        // Requests are counted first so a refusal made before sending can be told apart.
        int sent = SdkServer.received("General/RealName").size();
        type("l_real_name_input_id", "11010120150101123X");
        click("l_real_name_ensure");
        assertEquals("身份证姓名不能为空", FreshGame.lastToast());
        // A missing name is refused locally: no request reaches the server.
        assertEquals(sent, SdkServer.received("General/RealName").size());

        type("l_real_name_input_name", "张三");
        click("l_real_name_ensure");
        assertEquals("实名认证成功", FreshGame.lastToast());
        assertTrue(AppConfig.isRealNameVerified);
        // Outside login the message carries param1 "1", and no further login success is fired.
        assertEquals("{\"methodName\":\"isReal\",\"flag\":\"true\",\"param1\":\"1\"}", lastUnityMessage());
        assertEquals(1, loginSuccesses.size());
        assertTrue(activity.isFinishing());

        // Reopened, the screen shows the saved name and ID, with the name not focusable and no
        // confirm button.
        open(9, false);
        EditText name = (EditText) view("l_real_name_input_name");
        assertEquals("张三", name.getText().toString());
        assertEquals("11010120150101123X", text("l_real_name_input_id"));
        assertFalse(name.isFocusable());
        assertEquals(View.GONE, view("l_real_name_ensure").getVisibility());
    }

    @Test
    public void leavingRealNameUnverifiedReportsItOnce() {
        open(9, false);
        int sent = UnityPlayer.messages.size();
        click("l_real_name_back");
        assertTrue(activity.isFinishing());
        // Leaving unverified sends exactly one message, with flag "false" and no param1.
        assertEquals(sent + 1, UnityPlayer.messages.size());
        assertEquals("{\"methodName\":\"isReal\",\"flag\":\"false\"}", lastUnityMessage());
    }

    @Test
    public void payRecordListsRefreshesLoadsMoreAndCopiesAnOrderNumber() {
        open(0, false);
        click("l_user_center_account");
        click("l_user_info_recharge_record");
        // A new account starts with the empty-record text.
        assertEquals("暂无充值记录", text("payRecord_noRecord"));

        for (int i = 0; i < 12; i++) {
            placeOrder("coin" + (i + 1));
        }
        RefreshListView list = (RefreshListView) view("payRecordListView");
        pullDown(list);
        assertEquals(View.GONE, view("payRecord_noRecord").getVisibility());
        // The adapter count includes the header and footer rows, hence minus 2; the first page
        // brings 10 records and the next page the other 2.
        assertEquals(10, list.getAdapter().getCount() - 2);
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getCount() - 2);

        // Nothing new further down: the list says so and asks for the same length next time.
        scrollToEnd(list);
        assertEquals("没有更多数据了", FreshGame.lastToast());
        scrollToEnd(list);
        List<String> asked = SdkServer.received("Pay/Log");
        assertEquals(asked.get(asked.size() - 2), asked.get(asked.size() - 1));

        // Selection 1 is the first record after the header; its title coin12 shows the newest
        // order comes first.
        list.setSelection(1);
        UnityHost.settle();
        View first = list.getChildAt(0);
        assertEquals("coin12", ((TextView) first.findViewById(id("title"))).getText().toString());
        String orderId = ((TextView) first.findViewById(id("orderId"))).getText().toString();
        // Cleared by hand because this tap does not go through click().
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastTime", 0L);
        first.findViewById(id("copyOrderId")).performClick();
        UnityHost.settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(orderId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号复制成功", FreshGame.lastToast());
    }

    @Test
    public void aRefreshKeepsThePagesLoadedAndShowsANewPurchase() {
        open(0, false);
        click("l_user_center_account");
        click("l_user_info_recharge_record");
        for (int i = 0; i < 12; i++) {
            placeOrder("coin" + (i + 1));
        }
        RefreshListView list = (RefreshListView) view("payRecordListView");
        pullDown(list);
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getCount() - 2);

        // Nothing new: the rows loaded so far stay, however often the list is refreshed.
        pullDown(list); // scrolls the list back to its top
        pullDown(list);
        pullDown(list);
        assertEquals(12, list.getAdapter().getCount() - 2);

        // One purchase more: a refresh shows it.
        placeOrder("coin13");
        pullDown(list);
        assertEquals(13, list.getAdapter().getCount() - 2);
    }

    @Test
    public void customerServiceShowsTheConfiguredRowsAndActsOnEach() throws Exception {
        // Loads game 1001's config from the server; the service rows shown come from it.
        initialize();
        open(10, false);
        assertEquals("4008001001", text("id_service_phone"));
        assertEquals("801001", text("id_service_qq"));
        assertEquals("901001", text("id_service_qq_group"));
        // The site is a page on the address SdkServer.start() returns.
        assertEquals(SdkServer.start() + "/files/service-1001.html", text("id_service_web_site"));

        // Cleared so only the intents from the four taps below are counted.
        UnityHost.otherIntents.clear();
        click("id_service_qq_layout");
        answer("联系QQ客服", "l_dialog_tip_ensure");
        click("id_service_qq_group_layout");
        answer("加入QQ群", "l_dialog_tip_ensure");
        click("id_service_official_web_site_layout");
        answer("打开官网", "l_dialog_tip_ensure");
        UnityHost.activities.add(activity);
        click("id_service_phone_layout");
        answer("拨打客服电话", "l_dialog_tip_ensure");
        // Each confirmed tap records one intent, in tap order: chat, group, web site, then a call.
        assertEquals(4, UnityHost.otherIntents.size());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=801001", UnityHost.otherIntents.get(0).getDataString());
        assertEquals("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=901001&card_type=group&source=qrcode",
                UnityHost.otherIntents.get(1).getDataString());
        assertEquals(text("id_service_web_site"), UnityHost.otherIntents.get(2).getDataString());
        // A call with a tel: URI of the configured number; in
        // callingServiceAfterADeniedPermissionExplainsThenGivesUp, where the permission is denied,
        // nothing is recorded.
        assertEquals(Intent.ACTION_CALL, UnityHost.otherIntents.get(3).getAction());
        assertEquals("tel:4008001001", UnityHost.otherIntents.get(3).getDataString());

        click("l_service_back");
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void theBackKeyFollowsHowTheScreenWasOpened() {
        // Opened closable, the back key finishes the activity at once.
        open(10, false);
        backKey();
        assertTrue(activity.isFinishing());

        // With notAllowClose the back key keeps the screen and shows the exit dialog, which is
        // answered with its second button.
        open(9, true);
        backKey();
        assertFalse(activity.isFinishing());
        answer(AppConfig.exitMessage, "l_dialog_tip_two_ensure");

        // From a nested fragment the first back pops to the user centre, and only the second
        // finishes.
        open(0, false);
        click("l_user_center_account");
        backKey();
        assertTrue(shown() instanceof UserCenterFragment);
        backKey();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void realNameDuringLoginCannotBeLeftUnverifiedAndCompletesTheLogin() {
        // The server requires real name for this game only during this registration, and the flag
        // is reset in finally even if register() throws.
        SdkServer.requireRealName(AppConfig.gameId, true);
        try {
            register();
        } finally {
            SdkServer.requireRealName(AppConfig.gameId, false);
        }
        // The login first shows a dialog; confirming opens the real-name screen in a new activity,
        // taken from UnityHost.top().
        answer("实名认证", "l_dialog_tip_ensure");
        activity = (BaseAccountActivity) UnityHost.top();
        assertTrue(shown() instanceof RealNameFragment);
        // Closing shows the real-name notice; its second button keeps the screen open, so it
        // cannot be left unverified.
        click("l_real_name_close");
        answer(AppConfig.realNameNotice, "l_dialog_tip_two_ensure");
        assertFalse(activity.isFinishing());

        type("l_real_name_input_name", "李四");
        click("l_real_name_ensure");
        assertEquals("身份证号码不能为空", FreshGame.lastToast());
        type("l_real_name_input_id", "110101199001011234");
        click("l_real_name_ensure");
        // Verifying during login completes it and fires the second login success; the message
        // carries param1 "0" instead of the "1" sent outside login.
        assertEquals(2, loginSuccesses.size());
        assertEquals("{\"methodName\":\"isReal\",\"flag\":\"true\",\"param1\":\"0\"}", lastUnityMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formsRefuseBadInputBeforeAskingAndShowTheServersRefusal() {
        open(0, false);
        click("l_user_center_account");
        click("l_user_info_bind_phone");
        // A 5-digit number is refused locally and the button keeps its label, so no countdown
        // starts.
        type("phoneET", "12345");
        click("verifyTv");
        assertEquals("手机号码格式有误", FreshGame.lastToast());
        assertEquals("获取验证码", text("verifyTv"));
        // Binding with a field empty is refused locally.
        click("bindPhoneBtn");
        assertEquals("请完善信息后再试!", FreshGame.lastToast());
        type("phoneET", newPhone());
        // A well-formed number with a wrong code reaches the server and is refused; nothing is
        // bound.
        type("verifyET", "000000");
        click("bindPhoneBtn");
        assertEquals("验证码错误", FreshGame.lastToast());
        assertFalse(AppConfig.phoneBound);
        back();

        int sent = SdkServer.received("General/AccountPassword").size();
        click("l_user_info_change_pwd");
        click("l_frg_base_change_pwd_password");
        type("oldPasswordET", PASSWORD);
        // Three characters is below the 6 minimum; the next pair is 6 characters each but differs
        // in the last one.
        type("newPasswordET", "abc");
        type("againPasswordET", "abc");
        click("pwdchangesPwdBtn");
        assertEquals("密码须6~20位长度", FreshGame.lastToast());
        type("againPasswordET", "abcdef");
        type("newPasswordET", "abcdeg");
        click("pwdchangesPwdBtn");
        assertEquals("两次密码不一致", FreshGame.lastToast());
        // Neither refusal sent a password request.
        assertEquals(sent, SdkServer.received("General/AccountPassword").size());
    }

    @Test
    public void thePhoneBoundStateFollowsEachLogin() {
        // The phone is bound to the first account; then a second account is registered, and the
        // first is logged in again.
        open(8, false);
        String phone = newPhone();
        type("phoneET", phone);
        click("verifyTv");
        type("verifyET", SdkServer.smsCode(phone));
        click("bindPhoneBtn");

        register();
        open(0, false);
        click("l_user_center_account");
        // The new account has no phone, so the bind row is visible.
        assertEquals(View.VISIBLE, view("l_user_info_bind_phone_layout").getVisibility());

        logInAgain(account);
        open(0, false);
        click("l_user_center_account");
        // Logging back in restores the bound state, and unbinding shows the first account's
        // number.
        assertEquals(View.GONE, view("l_user_info_bind_phone_layout").getVisibility());
        click("l_user_info_unbind_phone");
        assertEquals(phone, text("phoneET"));
    }

    @Test
    public void callingServiceAfterADeniedPermissionExplainsThenGivesUp() {
        initialize();
        open(10, false);
        click("id_service_phone_layout");
        // The player denies on the system's permission screen.
        dialog("拨打客服电话").findViewById(id("l_dialog_tip_ensure")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The denial is delivered by calling the result method directly with the recorded request
        // code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        UnityHost.settle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拒绝该权限后，将无法使用打电话功能", shadowOf(tip).getMessage().toString());
        // Cleared by hand because this tap does not go through click().
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastTime", 0L);
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        UnityHost.settle();
        assertEquals("您已拒绝使用打电话功能", FreshGame.lastToast());
        assertTrue(UnityHost.otherIntents.isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The SDK's init, as the game's Login runs it first: game 1001's config from the server. */
    private static void initialize() {
        // Empty listeners: success is judged by the config the tests read later.
        JoySdk.getInstance().initWithParams(UnityHost.top(), "1001", "demo-app-key", new InitListener() {
            @Override
            public void initSuccess(String success) {
            }

            @Override
            public void fail(String fail) {
            }
        });
        UnityHost.settle();
    }

    /**
     * Each call builds a new activity up to the resumed state and replaces the field; earlier ones
     * are left as they are.
     */
    private void open(int showingType, boolean notAllowClose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseAccountActivity.class)
                .putExtra("showingType", showingType).putExtra("notAllowClose", notAllowClose);
        activity = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup().get();
        UnityHost.settle();
    }

    private int id(String name) {
        // IDs are looked up by name at run time through ResourceHelper.
        return ResourceHelper.getIdResourceId(activity, name);
    }

    private View view(String name) {
        View view = activity.findViewById(id(name));
        // A missing view fails with its resource name as the message.
        assertNotNull(name, view);
        return view;
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /** A tap, a while after the last toast (the SDK drops a toast that follows another within a second). */
    private void click(String name) {
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastTime", 0L);
        // Hidden views fail here, so a tap never reaches a screen the player could not see.
        assertTrue(name + " is not shown", view(name).isShown());
        view(name).performClick();
        UnityHost.settle();
    }

    private Fragment shown() {
        // Null when the container holds no fragment.
        return activity.getFragmentManager().findFragmentById(id("l_account_base_fragment_host"));
    }

    /** Pulls the list down past its header and lets go. */
    private static void pullDown(RefreshListView list) {
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastTime", 0L);
        // Down at y 10, then a move to y 900 and up there: an 890 px pull within 100 ms of event
        // time.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 900, 0));
        UnityHost.settle();
    }

    /** Scrolls to the last row and stops there. */
    private static void scrollToEnd(RefreshListView list) {
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastTime", 0L);
        list.setSelection(list.getCount() - 2); // the last row: the footer cannot be selected
        UnityHost.settle();
        // Reported by hand after the selection settles, as a stopped fling would.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        UnityHost.settle();
    }

    private void backKey() {
        // Both down and up are sent, as a real key press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UnityHost.settle();
    }

    private void back() {
        // popBackStack only schedules the pop, so it is settled before the next check.
        activity.getFragmentManager().popBackStack();
        UnityHost.settle();
    }

    /** Taps a button of the open dialog that shows the message. */
    private static void answer(String message, String button) {
        Dialog dialog = dialog(message);
        dialog.findViewById(ResourceHelper.getIdResourceId(dialog.getContext(), button)).performClick();
        UnityHost.settle();
    }

    private static Dialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first showing dialog whose view tree holds the message wins; if none does, the
            // test fails.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message)) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + message);
    }

    private static String texts(View view) {
        // Concatenates the text of the view and all its descendants depth-first with no separator,
        // so a match can span two adjacent views.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static LoginUser savedLogin(String name) {
        // The first saved login with that name is returned.
        for (LoginUser user : PrefsHelper.getLoginUsers()) {
            if (user.getName().equals(name)) {
                return user;
            }
        }
        throw new AssertionError("no saved login for " + name);
    }

    private static String lastUnityMessage() {
        // Element 2 of the last recorded message is its JSON body, the part the tests compare.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    private static String newPhone() {
        // "13" followed by 100000000 to 999999999, so always 11 digits, e.g. 13523817046.
        return "13" + (100000000 + random.nextInt(900000000));
    }

    /** Places an order for the logged-in user as the pay screen's starter does. */
    private void placeOrder(String productId) {
        PaymentInfo info = new PaymentInfo();
        info.setProductId(productId);
        String userCode = AppConfig.userCode;
        // The payment params are encrypted with the key made of AppConfig.KEY_PREFIX and
        // KEY_SUFFIX, as the pay screen's starter sends them; the callback overrides nothing.
        ApiClient.getInstance().payOrder(RequestEncryptor.encrypt(RequestParams.paymentParams(activity, info, userCode),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX), userCode, new ApiObserver<String>(false, activity, new ResponseCallback<String>() {
        }));
        UnityHost.settle();
    }
}
