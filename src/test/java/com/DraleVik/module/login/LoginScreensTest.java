package com.DraleVik.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.login.fragment.FirstLoginFragment;
import com.DraleVik.module.point.FloatViewService;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.user.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
        new File(PrefsHelper.SAVE_DIR, "joy_account.json").delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // a login that succeeds starts the float ball, whose service the host binds
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class), Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    @Test
    public void accountLoginRefusesAPasswordShorterThanSixWithoutARequest() throws Exception {
        String name = "joy" + System.nanoTime();
        Activity activity = Robolectric.buildActivity(AccountPhoneActivity.class,
                new Intent().putExtra("showPage", 3).putExtra("pass_text", name)).setup().get();
        TextView account = view(activity, "k_frg_login_account_pwd_account_input");
        TextView password = view(activity, "k_frg_login_account_pwd_password_input");
        assertEquals(name, account.getText().toString());

        password.setText("12345");
        view(activity, "k_frg_login_account_pwd_login").performClick();
        password.setText("123456");
        view(activity, "k_frg_login_account_pwd_login").performClick();

        awaitUntil(() -> !loginsOf(name).isEmpty());
        List<String> logins = loginsOf(name);
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).contains(HashUtil.hash("123456" + AppConfig.KEY_PREFIX + "123456")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchListPicksARecordAndDeletingTheLastOneLeadsToFirstLogin() {
        PrefsHelper.saveLoginUser(RuntimeEnvironment.getApplication(), new LoginUser("joyOld", "pw1", LoginUser.LoginType.ACCOUNT_PWD));
        PrefsHelper.saveLoginUser(RuntimeEnvironment.getApplication(), new LoginUser("13800138000", "1234", LoginUser.LoginType.PHONE_CODE));
        Activity activity = Robolectric.buildActivity(SwitchAccountActivity.class, new Intent().putExtra("showPage", 1)).setup().get();
        TextView input = view(activity, "l_view_switch_input");
        assertEquals("13800138000", input.getText().toString());

        view(activity, "l_view_switch_drop_down").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(ResourceHelper.getIdResourceId(activity, "popup_recycler"));
        RecyclerView.ViewHolder older = row(list, 1);
        assertEquals("joyOld", ((TextView) older.itemView.findViewById(ResourceHelper.getIdResourceId(activity, "item_record"))).getText().toString());
        older.itemView.findViewById(ResourceHelper.getIdResourceId(activity, "item_record")).performClick();
        assertEquals("joyOld", input.getText().toString());

        deleteRow(activity, list, 1);
        assertEquals(1, PrefsHelper.getLoginUsers().size());
        assertEquals("13800138000", input.getText().toString());
        deleteRow(activity, list, 0);
        assertTrue(PrefsHelper.getLoginUsers().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(ResourceHelper.getIdResourceId(activity, "contentFrame")) instanceof FirstLoginFragment);
    }

    @Test
    public void everyTenthQuickLoginOffersBindingAndBindPhoneOpensThePhoneBinding() throws Exception {
        PrefsHelper.saveLoginUser(RuntimeEnvironment.getApplication(), new LoginUser("joyGuest", "", LoginUser.LoginType.FAST_LOGIN));
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), "loginCount", 9);
        Activity activity = Robolectric.buildActivity(SwitchAccountActivity.class, new Intent().putExtra("showPage", 1)).setup().get();

        view(activity, "k_frg_login_account_switch_enter_game").performClick();
        awaitUntil(() -> PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "loginCount", -1) != 9);
        assertEquals(0, PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "loginCount", -1));
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure")).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("showingType", 0));
        assertTrue(activity.isFinishing());
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static void deleteRow(Activity activity, RecyclerView list, int position) {
        row(list, position).itemView.findViewById(ResourceHelper.getIdResourceId(activity, "item_delete")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdResourceId(activity, "l_dialog_tip_ensure")).performClick();
    }

    private static List<String> loginsOf(String name) {
        List<String> found = new ArrayList<>();
        for (String request : SdkServer.received("Basic/Login")) {
            if (request.contains(name)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Runs the main looper while the SDK server answers, until done or 5 s. */
    private static void awaitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.view.View> T view(Activity activity, String idName) {
        return (T) activity.findViewById(ResourceHelper.getIdResourceId(activity, idName));
    }
}
