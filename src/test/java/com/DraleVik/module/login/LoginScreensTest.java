/*
 * Tests the login screens under Robolectric against a running SdkServer, starting each test from
 * FreshGame.reset with no saved accounts. Some tests build a login activity directly, picking its
 * page with showPage or showingType extras. Others launch the game with UnityHost.launch, send the
 * Unity login message and then follow the screens the SDK opens. Views are looked up by resource
 * id name through ResourceHelper. Server answers arrive asynchronously, so every check waits
 * behind UnityHost.settle, a main looper idle or awaitUntil. Sleeps of just over 1 s come before
 * toasts and logins, because ToastUtil and JoyGame.login each drop a repeat within 1 s.
 */
package com.DraleVik.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DraleVik.common.JoyGame;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.login.fragment.FirstLoginFragment;
import com.DraleVik.module.login.fragment.LoginAccountFragment;
import com.DraleVik.module.login.fragment.PhoneLoginFragment;
import com.DraleVik.module.point.FloatViewService;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.remote.bean.AccountBean;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.user.LoginUser;
import com.soldavio.md.FreshGame;
import com.soldavio.md.MainActivity;
import com.soldavio.md.UnityMessages;
import com.unity3d.player.UnityHost;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Before
    public void setUp() throws Exception {
        FreshGame.reset(); // saved accounts and the SDK's state from earlier tests
        // Started before any screen is built, so the first login request already has a server to
        // answer it.
        SdkServer.start();
        // Granted up front, so code that needs storage access runs with it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // a login that succeeds starts the float ball, whose service the host binds
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class), Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    @Test
    public void accountLoginRefusesAPasswordShorterThanSixWithoutARequest() throws Exception {
        // nanoTime makes the name unique, so loginsOf matches only this test's requests.
        String name = "joy" + System.nanoTime();
        // showPage 3 opens the account and password page, with pass_text filled in as the account
        // name.
        Activity activity = Robolectric.buildActivity(AccountPhoneActivity.class,
                new Intent().putExtra("showPage", 3).putExtra("pass_text", name)).setup().get();
        TextView account = view(activity, "k_frg_login_account_pwd_account_input");
        TextView password = view(activity, "k_frg_login_account_pwd_password_input");
        assertEquals(name, account.getText().toString());

        // The 5-character attempt must send nothing; only the 6-character one reaches the server.
        password.setText("12345");
        view(activity, "k_frg_login_account_pwd_login").performClick();
        password.setText("123456");
        view(activity, "k_frg_login_account_pwd_login").performClick();

        // The request goes out asynchronously, so the test waits up to 5 s for it to appear before
        // counting.
        awaitUntil(() -> !loginsOf(name).isEmpty());
        List<String> logins = loginsOf(name);
        assertEquals(1, logins.size());
        // The request carries the hash of the password, then AppConfig.KEY_PREFIX, then the
        // password again, never the password alone.
        assertTrue(logins.get(0).contains(HashUtil.hash("123456" + AppConfig.KEY_PREFIX + "123456")));
        // The screen stays open after the request.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchListPicksARecordAndDeletingTheLastOneLeadsToFirstLogin() {
        PrefsHelper.saveLoginUser(RuntimeEnvironment.getApplication(), new LoginUser("joyOld", "pw1", LoginUser.LoginType.ACCOUNT_PWD));
        // Saved last, the phone record is the one the switch screen puts in the input.
        PrefsHelper.saveLoginUser(RuntimeEnvironment.getApplication(), new LoginUser("13800138000", "1234", LoginUser.LoginType.PHONE_CODE));
        Activity activity = Robolectric.buildActivity(SwitchAccountActivity.class, new Intent().putExtra("showPage", 1)).setup().get();
        TextView input = view(activity, "l_view_switch_input");
        assertEquals("13800138000", input.getText().toString());

        view(activity, "l_view_switch_drop_down").performClick();
        // The drop-down shows its records in a popup, which is fetched as the application's latest
        // popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(ResourceHelper.getIdResourceId(activity, "popup_recycler"));
        // Row 1 is the older record, joyOld; tapping it puts that name in the input.
        RecyclerView.ViewHolder older = row(list, 1);
        assertEquals("joyOld", ((TextView) older.itemView.findViewById(ResourceHelper.getIdResourceId(activity, "item_record"))).getText().toString());
        older.itemView.findViewById(ResourceHelper.getIdResourceId(activity, "item_record")).performClick();
        assertEquals("joyOld", input.getText().toString());

        // Deleting the chosen record leaves one and puts the remaining phone number back in the
        // input.
        deleteRow(activity, list, 1);
        assertEquals(1, PrefsHelper.getLoginUsers().size());
        assertEquals("13800138000", input.getText().toString());
        deleteRow(activity, list, 0);
        assertTrue(PrefsHelper.getLoginUsers().isEmpty());
        // Deleting the last record swaps in FirstLoginFragment, which only shows up after the main
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(ResourceHelper.getIdResourceId(activity, "contentFrame")) instanceof FirstLoginFragment);
    }

    @Test
    public void everyTenthQuickLoginOffersBindingAndBindPhoneOpensThePhoneBinding() throws Exception {
        PrefsHelper.saveLoginUser(RuntimeEnvironment.getApplication(), new LoginUser("joyGuest", "", LoginUser.LoginType.FAST_LOGIN));
        // Count 9 makes the coming quick login the tenth.
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), "loginCount", 9);
        Activity activity = Robolectric.buildActivity(SwitchAccountActivity.class, new Intent().putExtra("showPage", 1)).setup().get();

        view(activity, "k_frg_login_account_switch_enter_game").performClick();
        // The counter changes once the login returns; the tenth login sets it back to 0 and offers
        // binding in a tip dialog.
        awaitUntil(() -> PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "loginCount", -1) != 9);
        assertEquals(0, PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "loginCount", -1));
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure")).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), started.getComponent().getClassName());
        // showingType 8 is the phone binding screen, the same screen that centre opens with 8 in
        // the phone binding test.
        assertEquals(8, started.getIntExtra("showingType", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickLoginReachesTheGameAndOtherAccountOpensTheProtocolPageAndRegister() throws Exception {
        MainActivity game = UnityHost.launch();
        UnityHost.send(UnityMessages.login("1001"));
        // The game's first login is a quick login, which saves a FAST_LOGIN guest record as the
        // only saved login.
        String guest = PrefsHelper.getLoginUsers().get(0).getName();
        assertEquals(LoginUser.LoginType.FAST_LOGIN, PrefsHelper.getLoginUsers().get(0).getType());
        assertEquals(Arrays.asList(guest), unityLogins());
        assertTrue(UnityHost.top() instanceof MainActivity);

        Thread.sleep(1000); // JoyGame.login ignores a second call within 1 s, and logging out logs in again
        // Logging out opens the switch screen on top of the game.
        JoyGame.logout(game);
        UnityHost.settle();
        Activity switcher = UnityHost.top();
        assertTrue(switcher instanceof SwitchAccountActivity);
        view(switcher, "k_frg_login_account_switch_login_other_account").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the privacy words of the tip text, which opens the protocol page and loads the
        // privacy URL in its WebView.
        clickLink(view(switcher, "k_frg_login_account_pwd_tip"), "隐私声明");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.privacyUrl, shadowOf((WebView) view(switcher, "k_frg_protocol_web_view")).getLastLoadedUrl());
        assertTrue(AppConfig.privacyUrl.endsWith("/files/privacy-1001.html"));
        view(switcher, "l_protocol_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        view(switcher, "k_frg_login_account_pwd_register").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The register page fills in a name of "joy" and 14 digits and a password of 10 digits.
        String name = ((TextView) view(switcher, "k_account_register_account_name")).getText().toString();
        assertTrue(name, name.matches("joy\\d{14}"));
        assertTrue(((TextView) view(switcher, "k_account_register_psw")).getText().toString().matches("\\d{10}"));
        view(switcher, "k_account_register_now").performClick();
        UnityHost.settle();
        // Registering logs in right away, so Unity gets a second successful login under the new
        // name and the switch screen finishes.
        assertEquals(Arrays.asList(guest, name), unityLogins());
        assertTrue(switcher.isFinishing());
    }

    @Test
    public void phoneCodeLoginReachesTheGameAndThatPhoneFindsItsAccountAndResetsItsPassword() throws Exception {
        MainActivity game = UnityHost.launch();
        UnityHost.send(UnityMessages.login("1001"));
        // nextInt(90000000) plus 10000000 gives 10000000 to 99999999, always 8 digits, so the
        // number has 11 digits, from 13910000000 to 13999999999.
        String mobile = "139" + (10000000 + new Random().nextInt(90000000));
        // showPage 2 opens the phone code page with the number filled in.
        Activity phone = open(game, 2, mobile);
        view(phone, "k_frg_phone_login_fetch_code").performClick();
        UnityHost.settle();
        TextView fetch = view(phone, "k_frg_login_phone_code_fetch_code");
        // After a send, the button shows a countdown in the fifties and cannot be tapped.
        assertTrue(fetch.getText().toString(), fetch.getText().toString().matches("发送中\\(5\\d\\)"));
        assertFalse(fetch.isClickable());
        // A wrong code shows the login error; once the countdown has run out, a resent code starts it again.
        ((TextView) view(phone, "k_frg_login_phone_code_input")).setText("000000");
        Thread.sleep(1100); // ToastUtil drops a toast within 1 s of the last one
        view(phone, "k_frg_login_phone_code_login").performClick();
        UnityHost.settle();
        assertEquals("验证码错误", FreshGame.lastToast());
        // Running the looper 60 s ahead lets the countdown end, so the button can be tapped again
        // and the next send restarts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(fetch.isClickable());
        fetch.performClick();
        UnityHost.settle();
        assertTrue(fetch.getText().toString(), fetch.getText().toString().matches("发送中\\(5\\d\\)"));
        ((TextView) view(phone, "k_frg_login_phone_code_input")).setText(SdkServer.smsCode(mobile));
        view(phone, "k_frg_login_phone_code_login").performClick();
        UnityHost.settle();
        // Index 1 because index 0 is the guest from the game's first login.
        assertEquals(mobile, unityLogins().get(1));
        assertTrue(phone.isFinishing());

        // The phone account was created by the code login without a password, so 123456 is refused
        // and the screen stays open.
        Activity account = open(game, 3, mobile);
        TextView password = view(account, "k_frg_login_account_pwd_password_input");
        password.setText("123456");
        Thread.sleep(1100); // ToastUtil drops a toast within 1 s of the last one ("验证码已发送…")
        view(account, "k_frg_login_account_pwd_login").performClick();
        UnityHost.settle();
        assertEquals("账号或密码错误", FreshGame.lastToast());
        assertFalse(account.isFinishing());

        view(account, "k_frg_login_account_pwd_forget_password").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finding the account back lists the accounts the server holds, which must include this
        // phone number.
        view(account, "l_frg_find_back_account_layout").performClick();
        UnityHost.settle();
        ListView accounts = view(account, "l_frg_forget_account_listView");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            names.add(((AccountBean) accounts.getAdapter().getItem(i)).getName());
        }
        assertTrue(names.toString(), names.contains(mobile));
        view(account, "l_forget_account_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The password reset needs a fresh code for this phone; SdkServer.smsCode returns the code
        // the server last issued to it.
        view(account, "l_frg_find_back_password_layout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) view(account, "phoneET")).setText(mobile);
        view(account, "verifyTv").performClick();
        UnityHost.settle();
        ((TextView) view(account, "verifyET")).setText(SdkServer.smsCode(mobile));
        ((TextView) view(account, "passwordET")).setText("newpass1");
        ((TextView) view(account, "againPasswordET")).setText("newpass1");
        Thread.sleep(1100);
        view(account, "forgetPasswordBtn").performClick();
        UnityHost.settle();
        assertEquals("密码重置成功", FreshGame.lastToast());
        view(account, "l_find_back_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((TextView) view(account, "k_frg_login_account_pwd_password_input")).setText("newpass1");
        // The new password now logs in, giving Unity its third successful login, again under the
        // phone number.
        view(account, "k_frg_login_account_pwd_login").performClick();
        UnityHost.settle();
        assertEquals(3, unityLogins().size());
        assertEquals(mobile, unityLogins().get(2));
        assertTrue(account.isFinishing());
    }

    @Test
    public void aGuestBoundToAnAccountWhoseSavedRecordIsNotAPasswordGetsTheAccountLoginScreen() throws Exception {
        // A new ANDROID_ID gives this test a guest of its own, so the binding cannot touch a guest
        // from another test.
        newDevice();
        MainActivity game = UnityHost.launch();
        UnityHost.send(UnityMessages.login("1001"));
        // showingType 5 opens the screen that asks for an account name and the password twice.
        Activity bind = centre(game, 5);
        // nanoTime modulo 1000000 keeps the name short while it still changes from run to run.
        String name = "acct" + System.nanoTime() % 1000000;
        ((TextView) view(bind, "l_frg_change_account_input")).setText(name);
        ((TextView) view(bind, "l_frg_change_account_pwd_once_input")).setText("secret1");
        ((TextView) view(bind, "l_frg_change_account_pwd_twice_input")).setText("secret1");
        view(bind, "l_change_account_ensure").performClick();
        UnityHost.settle();
        // Replaces the saved record with a quick login record under the bound name, the case this
        // test is about.
        PrefsHelper.saveLoginUser(game, new LoginUser(name, "", LoginUser.LoginType.FAST_LOGIN));

        Activity login = quickLogin(game);
        // A quick login for an account bound to a password must show the account page with the
        // name filled in.
        assertTrue(shown(login) instanceof LoginAccountFragment);
        assertEquals(name, ((TextView) view(login, "k_frg_login_account_pwd_account_input")).getText().toString());
    }

    @Test
    public void aGuestBoundToAPhoneWhoseSavedRecordIsAQuickLoginGetsThePhoneLoginScreen() throws Exception {
        newDevice();
        MainActivity game = UnityHost.launch();
        UnityHost.send(UnityMessages.login("1001"));
        Activity bind = centre(game, 8);
        String mobile = "137" + (10000000 + new Random().nextInt(90000000));
        ((TextView) view(bind, "phoneET")).setText(mobile);
        view(bind, "verifyTv").performClick();
        UnityHost.settle();
        ((TextView) view(bind, "verifyET")).setText(SdkServer.smsCode(mobile));
        view(bind, "bindPhoneBtn").performClick();
        UnityHost.settle();
        // The same kind of record as in the test before, now under the bound phone number.
        PrefsHelper.saveLoginUser(game, new LoginUser(mobile, "", LoginUser.LoginType.FAST_LOGIN));

        // For a phone-bound account the quick login must show the phone login page instead.
        assertTrue(shown(quickLogin(game)) instanceof PhoneLoginFragment);
    }

    @Test
    public void onAnEmulatorTheAccountCheckShowsATipThatStaysAndOpensNoLoginScreen() throws Exception {
        // An emulator-like build fingerprint, together with the server's account check switched on
        // for game 1001, makes the login show the emulator tip.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A/1:user/release-keys");
        SdkServer.checkAccounts("1001", true);
        try {
            MainActivity game = UnityHost.launch();
            UnityHost.send(UnityMessages.login("1001"));
            Dialog tip = FreshGame.showing(ResourceHelper.getIdResourceId(game, "l_dialog_tip_emulator_message"));
            TextView message = tip.findViewById(ResourceHelper.getIdResourceId(game, "l_dialog_tip_emulator_message"));
            assertEquals("检测到您正在使用模拟器，请使用手机登录游戏", message.getText().toString());
            // Back must not close the tip; the game stays on top and Unity gets no login.
            tip.onBackPressed();
            assertTrue(tip.isShowing());
            assertTrue(UnityHost.top() instanceof MainActivity);
            assertTrue(unityLogins().isEmpty());
        } finally {
            // Turned off even when an assertion fails, so later tests keep the server's account
            // check off.
            SdkServer.checkAccounts("1001", false);
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a holder directly with view type 0, so a row can be reached whether or
        // not the list has laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static void deleteRow(Activity activity, RecyclerView list, int position) {
        row(list, position).itemView.findViewById(ResourceHelper.getIdResourceId(activity, "item_delete")).performClick();
        // A delete only happens after the ensure button of the confirmation tip is tapped.
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure")).performClick();
    }

    private static List<String> loginsOf(String name) {
        List<String> found = new ArrayList<>();
        for (String request : SdkServer.received("Basic/Login")) {
            // A plain substring match on the request body, so a unique name is needed to avoid
            // matching other requests.
            if (request.contains(name)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Opens AccountPhoneActivity on a page, as the switch screen does when a saved login fails. */
    private static Activity open(Activity from, int showPage, String passText) {
        // Started from the given activity, and the new top activity is returned once the host has
        // settled.
        from.startActivity(new Intent(from, AccountPhoneActivity.class).putExtra("showPage", showPage).putExtra("pass_text", passText));
        UnityHost.settle();
        return UnityHost.top();
    }

    /** Another device (ANDROID_ID): the SDK server gives its quick login a guest of its own. */
    private static void newDevice() {
        // The value is unique on each call, so the server treats the device as new.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
    }

    /** Opens the user centre on a screen (BaseAccountActivity's showingType). */
    private static Activity centre(Activity from, int showingType) {
        from.startActivity(new Intent(from, BaseAccountActivity.class).putExtra("showingType", showingType));
        UnityHost.settle();
        return UnityHost.top();
    }

    /** Opens the first-login screen, whose quick login runs at once. */
    private static Activity quickLogin(Activity from) {
        from.startActivity(new Intent(from, LoginActivity.class));
        UnityHost.settle();
        return UnityHost.top();
    }

    private static android.app.Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(ResourceHelper.getIdResourceId(activity, "contentFrame"));
    }

    /** The user names of Unity's Login "true" messages, oldest first. */
    private static List<String> unityLogins() throws Exception {
        List<String> names = new ArrayList<>();
        // Successful logins carry flag "true" and the user name in param3; the rest are skipped.
        for (JSONObject login : UnityMessages.toUnity("Login")) {
            if (login.getString("flag").equals("true")) {
                names.add(login.getString("param3"));
            }
        }
        return names;
    }

    /** Taps the link over the given words of a LinkTextHelper text. */
    private static void clickLink(TextView text, String words) {
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(words);
        // Takes the first clickable span over the first character of the words and calls it as a
        // tap on the text would.
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
    }

    /** Runs the main looper while the SDK server answers, until done or 5 s. */
    private static void awaitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, so 5 s; on timeout it returns quietly and the caller's
        // assertions report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.view.View> T view(Activity activity, String idName) {
        // An unchecked cast to whatever type the caller expects, so a wrong type fails with a
        // ClassCastException where the view is used.
        return (T) activity.findViewById(ResourceHelper.getIdResourceId(activity, idName));
    }
}
