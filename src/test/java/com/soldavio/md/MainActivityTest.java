/*
 * Exercises MainActivity as the Unity game calls it. UnityHost launches the activity and feeds it
 * JSON messages, SdkServer records what the SDK sent over HTTP, and UnityMessages reads back what
 * reached Unity. Each test begins with FreshGame.reset(), which clears the SDK's static state.
 * SdkServer's request log is static and outlives each test, so the tests take request counts
 * before acting and assert on the difference. Calls whose effects come later are followed by
 * UnityHost.settle() before the assertions.
 */
package com.soldavio.md;

import static com.soldavio.md.UnityMessages.last;
import static com.soldavio.md.UnityMessages.login;
import static com.soldavio.md.UnityMessages.message;
import static com.soldavio.md.UnityMessages.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.DraleVik.common.ExitListener;
import com.DraleVik.common.JoyGame;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.login.SwitchAccountActivity;
import com.DraleVik.module.user.fragment.account.MoreGameActivity;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.scheduler.HeartbeatScheduler;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.wight.ExitDialog;
import com.unity3d.player.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Unity game's calls into MainActivity, run as the Unity player runs them (UnityHost). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshGame() throws Exception {
        // Clears the singletons, dialogs, listeners and saved accounts left by earlier tests, so
        // each test starts like a new install.
        FreshGame.reset();
    }

    @Test
    public void loginInitializesTheSdkOpensTheLoginScreenAndSendsTheAccountToUnity() throws Exception {
        // These are baselines, because SdkServer keeps every request for the life of the JVM.
        // Index inits is therefore the first Init sent by this test.
        int inits = SdkServer.received("Basic/Init").size();
        int quickLogins = SdkServer.received("Basic/FastLogin").size();
        UnityHost.launch();
        UnityHost.send(login("1001"));

        // The Init request's decoded JSON carries the gid from the Unity Login message.
        assertTrue(SdkServer.received("Basic/Init").get(inits).contains("\"gid\":\"1001\""));
        assertTrue(AppConfig.sdkInitialized);
        // Exactly one more quick login: with no saved account, the login goes through FastLogin
        // once.
        assertEquals(quickLogins + 1, SdkServer.received("Basic/FastLogin").size());
        JSONObject login = last("Login");
        assertEquals("true", login.getString("flag"));
        // param1 and param3 mirror AppConfig.userCode and AppConfig.userName, which the login
        // filled in. param2 only has to be non-empty.
        assertEquals(AppConfig.userCode, login.getString("param1"));
        assertFalse(login.getString("param2").isEmpty());
        assertEquals(AppConfig.userName, login.getString("param3"));
        // The stand-in's game 1001 does not require real name: login completes as verified, code 0.
        assertEquals("true", last("isReal").getString("flag"));
        assertEquals("0", last("isReal").getString("param1"));
    }

    @Test
    public void aGameThatRequiresRealNamePromptsAndDismissingReportsNotRealThenLogin() throws Exception {
        // Makes game 1002 require a real name on the server. The finally block undoes this because
        // the setting is static and would otherwise reach later tests.
        SdkServer.requireRealName("1002", true);
        try {
            UnityHost.launch();
            UnityHost.send(login("1002"));
            // While the real-name prompt is open, no Login message has reached Unity.
            assertTrue(toUnity("Login").isEmpty());
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(AppConfig.realNameTipWithCancel, ((TextView) view(prompt, "l_dialog_tip_message")).getText().toString());

            // Cancelling the prompt reports isReal false first and then lets the login finish.
            view(prompt, "l_dialog_tip_cancel").performClick();
            UnityHost.settle();
            assertEquals("false", last("isReal").getString("flag"));
            assertEquals("true", last("Login").getString("flag"));
        } finally {
            SdkServer.requireRealName("1002", false);
            HeartbeatScheduler.stop(); // the visitor's play-time reports
        }
    }

    @Test
    public void settingsExitAndBackKey() throws Exception {
        MainActivity main = UnityHost.launch();
        UnityHost.send(message("OpenSysytemSetting", "", ""));
        // UnityHost.otherIntents collects the intents that leave the app; the latest one is the
        // settings request.
        Intent settings = UnityHost.otherIntents.get(UnityHost.otherIntents.size() - 1);
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());

        UnityHost.send(message("Exit", "", ""));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // Cancel only dismisses the dialog; the activity does not start finishing.
        view(exit, "dialog_cancel").performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // onKeyDown consumes Back. After settle it shows a new ExitDialog instead of reusing the
        // dismissed one.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        UnityHost.settle();
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back != exit && back instanceof ExitDialog && back.isShowing());
        view(back, "dialog_cancel").performClick();

        // MainActivity's own confirm also kills the process, so the confirm runs with this listener.
        List<String> results = new ArrayList<>();
        JoyGame.exit(main, new ExitListener() {
            @Override
            public void ExitSuccess(String message) {
                results.add(message);
                main.finish();
            }

            @Override
            public void fail(String error) {
                results.add(error);
            }
        });
        UnityHost.settle();
        view(ShadowDialog.getLatestDialog(), "dialog_exit").performClick();
        // Exactly one entry, "exit": success ran once and fail never ran.
        assertEquals("[exit]", results.toString());
        // Only the listener's finish() can have set this, since MainActivity's own confirm is not
        // used here.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theGamesOtherCallsReachTheSdkAndSwitchAccountLogsInAgain() throws Exception {
        MainActivity main = UnityHost.launch();
        long loginAt = System.currentTimeMillis();
        UnityHost.send(login("1001"));
        // Baselines taken after login, so the login's own requests are not counted.
        int orders = SdkServer.received("Pay/Order").size();
        int publicCodes = SdkServer.received("Basic/GetPublicAccountCode").size();

        main.Test("hello ", "unity");
        UnityHost.settle();
        // Test joins its two arguments into a single toast.
        assertEquals("hello unity", ShadowToast.getTextOfLatestToast());
        main.payWithOneYuan(null);
        UnityHost.settle();
        // payWithOneYuan sends exactly one order request to the server.
        assertEquals(orders + 1, SdkServer.received("Pay/Order").size());
        main.GetpublicAccount();
        UnityHost.settle();
        // GetpublicAccount asks the server once for the public-account code.
        assertEquals(publicCodes + 1, SdkServer.received("Basic/GetPublicAccountCode").size());
        main.OpenTapTap();
        UnityHost.settle();
        // OpenTapTap leaves the app with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, UnityHost.otherIntents.get(UnityHost.otherIntents.size() - 1).getAction());
        // The game's slot "YOUR_AD_SLOT_ID" is not in the ad config: TopOn fails the load.
        main.inspireClick(null);
        UnityHost.settle();
        assertTrue(ShadowToast.showedToast("激励广告加载错误"));
        main.moreGame(null);
        UnityHost.settle();
        // moreGame puts MoreGameActivity on top of the task.
        assertTrue(UnityHost.top() instanceof MoreGameActivity);

        // JoyGame.login skips a call within 1 s of the last one; a player switches later than that.
        Thread.sleep(Math.max(0, loginAt + 1100 - System.currentTimeMillis()));
        main.switchAccount(null);
        UnityHost.settle();
        // switchAccount marks the session logged out and shows SwitchAccountActivity.
        assertTrue(AppConfig.loggedOut);
        assertTrue(UnityHost.top() instanceof SwitchAccountActivity);
    }

    @Test
    public void lifecycleEventsReachTheSdkAndPausedFollowsTheForeground() {
        // setup() takes the activity through create, start and resume, so the SDK starts out
        // unpaused.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(JoySdk.getInstance().isPaused());
        controller.pause();
        assertTrue(JoySdk.getInstance().isPaused());
        controller.stop();
        // Stopping after a pause keeps the SDK paused; only resume clears the flag.
        assertTrue(JoySdk.getInstance().isPaused());
        controller.restart().start().resume();
        assertFalse(JoySdk.getInstance().isPaused());
        // Takes the activity down through pause, stop and destroy, so it does not outlive the
        // test.
        controller.pause().stop().destroy();
    }

    private static android.view.View view(Dialog dialog, String id) {
        // Resolves the id name through ResourceHelper in the dialog's context; findViewById
        // returns null if that dialog lacks the view.
        return dialog.findViewById(ResourceHelper.getIdResourceId(dialog.getContext(), id));
    }
}
