/*
 * Drives a launched game through the SDK's background services and checks what reaches SdkServer,
 * the Unity message log, the log tags and the shown dialogs. Each test starts from
 * FreshGame.launch or FreshGame.loggedIn, and end stops the game afterwards. Server effects are
 * measured as deltas: a test counts SdkServer.received for an endpoint before acting and compares
 * afterwards, because the list also holds requests from earlier steps. AppConfig fields that a
 * test flips, such as autoLogin or deathVersionCode, are restored in finally blocks. The private
 * helpers read ErrorReporter's static fields by reflection, filter heartbeats, build role data and
 * read dialog text and recorded intents.
 */
package com.DraleVik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.network.NetworkChangeReceiver;
import com.DraleVik.module.login.SwitchAccountActivity;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.scheduler.ErrorReporter;
import com.DraleVik.sdk.JoySdk;
import com.google.gson.Gson;
import com.soldavio.md.FreshGame;
import com.soldavio.md.MainActivity;
import com.soldavio.md.UnityMessages;
import com.soldavio.md.resources.R;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * The SDK's background services on a running game: remote config and its checks, TapTap forum,
 * anti-addiction and relogin polling, the network receiver, role info, event reports, OAID, the
 * crash log and the getters.
 */
@RunWith(RobolectricTestRunner.class)
public class JoySdkServicesTest {

    @After
    public void end() {
        // Runs after every test, failing ones included, so the next test's launch does not meet
        // this test's game.
        FreshGame.stop();
    }

    /**
     * topOnDebug is set true before login and read false afterwards, so the remote config fetched
     * during init overwrote it. notFormal true marks this build as failing the signature check,
     * which is why the piracy tip appears and back cannot close it.
     */
    @Test
    public void theRemoteConfigAfterInitSetsTapTapAndTopOnAndTheSignatureCheckStopsThisBuild() throws Exception {
        FreshGame.launch();
        AppConfig.topOnDebug = true;
        MainActivity main = FreshGame.loggedIn();
        assertEquals("taptap-1001", AppConfig.tapTapAppId);
        assertTrue(AppConfig.tapTapUpdateWebsite.endsWith("/files/update.html"));
        assertFalse(AppConfig.topOnDebug);
        assertTrue(AppConfig.notFormal);
        // The tip is found by its ensure button; onBackPressed leaving it showing proves it is not
        // cancelable.
        Dialog piracy = FreshGame.showing(R.id.l_dialog_tip_two_ensure);
        assertEquals("检测到游戏被非法盗用，请重新下载正版", text(piracy, R.id.l_dialog_tip_two_message));
        piracy.onBackPressed();
        assertTrue(piracy.isShowing());

        // The forum opens with the remote config's app id and site, whatever the game passes.
        assertEquals("https://www.taptap.cn/app/taptap-1001", forum(() -> JoyGame.openTapTapForum(main)));
        assertEquals("https://www.taptap.cn/app/taptap-1001", forum(() -> JoyGame.openTapTapForum(main, "US", "io")));
        // With the config's site cleared, the site argument of the three-argument call is used.
        // The host becomes the io domain, while the app id taptap-1001 still comes from the
        // config.
        AppConfig.tapTapSite = "";
        assertEquals("https://www.taptap.io/app/taptap-1001", forum(() -> JoyGame.openTapTapForum(main, "US", "io")));
    }

    @Test
    public void aNewerVersionAndADeadVersionArePromptedAndTheirPromptsCannotBeDismissed() throws Exception {
        MainActivity main = FreshGame.launch();
        // For this build a remote update code of 1 shows nothing and 2 shows the prompt, so 1 is
        // not newer and 2 is.
        AppConfig.tapTapUpdateVersionCode = "1";
        JoySdk.getInstance().checkAppUpdate(main);
        assertNull(FreshGame.showing(R.id.l_dialog_tip_ensure));
        AppConfig.tapTapUpdateVersionCode = "2";
        JoySdk.getInstance().checkAppUpdate(main);
        Dialog update = FreshGame.showing(R.id.l_dialog_tip_ensure);
        assertEquals("全新版本已发布，请更新后进入游戏", text(update, R.id.l_dialog_tip_message));
        // Back leaves the update prompt open. Pressing ensure then leads to the tip whose message
        // prefix is checked below, not to an intent.
        update.onBackPressed();
        update.findViewById(R.id.l_dialog_tip_ensure).performClick();
        Dialog browser = FreshGame.showing(R.id.l_dialog_tip_ensure);
        assertTrue(text(browser, R.id.l_dialog_tip_message).startsWith("1、检测到您的手机没有安装TapTap"));

        // A build no newer than the death version is stopped at login (the config kept from an earlier init).
        AppConfig.tapTapUpdateVersionCode = "";
        AppConfig.deathVersionCode = "1";
        // With sdkInitialized set, login goes on with the values already in AppConfig, as an
        // earlier init would have left them.
        AppConfig.sdkInitialized = true;
        try {
            UnityHost.send(UnityMessages.login("1001"));
        } finally {
            // Cleared even if login throws, so later tests are not stopped as a dead version.
            AppConfig.deathVersionCode = "";
        }
        // Several tips can be open at once. Every open dialog with a tip message, except the
        // browser tip, is collected instead of only the top one.
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog != browser && dialog.findViewById(R.id.l_dialog_tip_message) != null) {
                shown.add(text(dialog, R.id.l_dialog_tip_message));
            }
        }
        assertTrue(shown.contains("请更新至官方最新版本"));
        // The death-version notice appears without the two-button piracy tip that a full init
        // shows.
        assertNull(FreshGame.showing(R.id.l_dialog_tip_two_ensure));
    }

    /**
     * Heartbeats are report-log requests carrying realNameState. A real-name-required account
     * makes login start the anti-addiction reports, and the first one is already in when loggedIn
     * returns.
     */
    @Test
    public void antiAddictionPollingReportsFromTheVisitorsLoginAndStopsAtLogout() throws Exception {
        int before = heartbeats().size();
        // Turned off in finally, so later tests with account 1001 do not need real name.
        SdkServer.requireRealName("1001", true);
        try {
            MainActivity main = FreshGame.loggedIn();
            List<String> heartbeats = heartbeats();
            assertEquals(before + 1, heartbeats.size());
            assertTrue(heartbeats.get(before).contains("\"userCode\":\"" + JoyGame.getUserCode(main) + "\"") && heartbeats.get(before).contains("\"realNameState\":1"));

            Thread.sleep(1100); // the game's new login after the logout is skipped within 1 s of the last one
            JoyGame.logout(main);
            UnityHost.settle();
            assertTrue(UnityHost.top() instanceof SwitchAccountActivity);
            // The next visitor login starts it again: a timer still running would refuse to.
            JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, new Gson().fromJson("{\"userName\":\"joy1\",\"userId\":\"1\",\"userCode\":\"U1\","
                    + "\"realNameStatus\":1,\"realNameRequiredFlag\":0,\"visitorFlag\":\"1\",\"pollingInterval\":1}", LoginResponse.class));
            UnityHost.settle();
            // The visitor login shows a tip with a cancel button; the test takes the cancel path
            // before counting.
            FreshGame.showing(R.id.l_dialog_tip_cancel).findViewById(R.id.l_dialog_tip_cancel).performClick();
            UnityHost.settle();
            // before + 2 means one heartbeat for the first login and one for U1. That one is only
            // counted if logout stopped the earlier timer.
            assertEquals(before + 2, heartbeats().size());
            assertTrue(heartbeats().get(before + 1).contains("\"userCode\":\"U1\""));
        } finally {
            SdkServer.requireRealName("1001", false);
        }
    }

    /**
     * With the server unreachable, Unity's login fails and ErrorReporter's static running flag
     * turns on. Logout turns it off, and a second failing login turns it on again.
     */
    @Test
    public void theReloginPollLogsInWithTheManifestsKeysForTheGameAndLogoutStopsIt() throws Exception {
        MainActivity main = FreshGame.launch();
        JoyGame.setUserListener(new UserApiListenerInfo()); // after logout the game logs in again only when it chooses
        // Init requests sent to the unreachable address never reach SdkServer, so only the later
        // successful retry adds one: inits + 1.
        int inits = SdkServer.received("Basic/Init").size();
        loginWhileTheServerIsDown();
        assertTrue(reloginPolling());
        JoyGame.logout(main);
        UnityHost.settle();
        assertFalse(reloginPolling());

        Thread.sleep(1100); // JoyGame.login skips a call within 1 s of the last
        loginWhileTheServerIsDown();
        assertTrue(reloginPolling());
        // The poll's next run, with the server back.
        Thread.sleep(1100);
        // Runs the poll's TimerTask on the test thread instead of waiting for the timer. The
        // server address has already been restored by loginWhileTheServerIsDown.
        ReflectionHelpers.<TimerTask>getStaticField(ErrorReporter.class, "task").run();
        UnityHost.settle();
        List<String> received = SdkServer.received("Basic/Init");
        assertEquals(inits + 1, received.size());
        assertTrue(received.get(inits).contains("\"gid\":\"10001\""));
        // The retry logs in within the existing MainActivity; no new activity is started.
        assertEquals(List.of(main), UnityHost.activities);
        // The retry's success is reported back to Unity as a Login message with flag true.
        assertTrue(lastUnityMessage().contains("\"methodName\":\"Login\",\"flag\":\"true\""));
    }

    /**
     * With no active network, Unity's login fails at once. Two connectivity broadcasts after the
     * network returns must cause exactly one init and one fast login.
     */
    @Test
    public void anOfflineLoginFailsAndLogsInOnceWhenTheNetworkReturns() throws Exception {
        MainActivity main = FreshGame.launch();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same NetworkInfo can be restored. Setting null makes the device look
        // offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        int inits = SdkServer.received("Basic/Init").size();
        int logins = SdkServer.received("Basic/FastLogin").size();
        UnityHost.send(UnityMessages.login("1001"));
        assertTrue(lastUnityMessage().contains("\"methodName\":\"Login\",\"flag\":\"false\""));

        // Waits past the one-second guard on repeated logins, so the receiver's login is not
        // skipped.
        Thread.sleep(1100);
        shadowOf(manager).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second broadcast checks the receiver does not log in twice: each count rises by
        // exactly one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UnityHost.settle();
        assertEquals(inits + 1, SdkServer.received("Basic/Init").size());
        assertEquals(logins + 1, SdkServer.received("Basic/FastLogin").size());
        assertEquals(List.of(main), UnityHost.activities);
        assertTrue(lastUnityMessage().contains("\"methodName\":\"Login\",\"flag\":\"true\""));
    }

    /**
     * The network receiver is called directly and ErrorReporter is started with interval 5. With
     * autoLogin false, neither one sends a FastLogin or opens another activity.
     */
    @Test
    public void withAutoLoginOffANetworkChangeOrAReloginPollTickDoesNotLogInAPlayerAgain() throws Exception {
        MainActivity main = FreshGame.loggedIn();
        int logins = SdkServer.received("Basic/FastLogin").size();
        AppConfig.autoLogin = false;
        try {
            Thread.sleep(1100); // JoyGame.login skips a call within 1 s of the last
            new NetworkChangeReceiver().onReceive(main, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            UnityHost.settle();
            Thread.sleep(1100);
            ErrorReporter.start(5); // its first tick runs at once, on the timer's thread
            // Gives the timer thread time for its first tick before the main looper is drained.
            Thread.sleep(300);
            UnityHost.settle();
            assertEquals(logins, SdkServer.received("Basic/FastLogin").size());
            assertEquals(List.of(main), UnityHost.activities);
        } finally {
            // Restored even when an assertion fails, so the next test starts with autoLogin on.
            AppConfig.autoLogin = true;
        }
    }

    /**
     * Each setExtraData posts one Basic/Role request. The online report goes out once for the
     * first role entering the server, and again for another role only after roleOut.
     */
    @Test
    public void roleInfoIsSubmittedForEachSceneAndTheOnlineReportFollowsTheRoleInTheServer() throws Exception {
        MainActivity main = FreshGame.loggedIn();
        // A licensed build has no piracy notice over the game.
        FreshGame.showing(R.id.l_dialog_tip_two_ensure).dismiss();
        // Nulls DialogManager's static tipTwoDialog and tipTwoView, so the refusal tips below are
        // not tied to the piracy dialog just dismissed.
        ReflectionHelpers.setStaticField(DialogManager.class, "tipTwoDialog", null);
        ReflectionHelpers.setStaticField(DialogManager.class, "tipTwoView", null);
        int roles = SdkServer.received("Basic/Role").size();
        int online = SdkServer.received("Ajax/onlineReport").size();

        // Three scenes give roles + 3 submissions in order, enterServer first and levelUp last.
        for (String scene : new String[] {"enterServer", "createRole", "levelUp"}) {
            JoyGame.setExtraData(main, role(main, scene, "hero"));
            UnityHost.settle();
        }
        List<String> submitted = SdkServer.received("Basic/Role");
        assertEquals(roles + 3, submitted.size());
        assertTrue(submitted.get(roles).contains("\"sceneId\":\"enterServer\"") && submitted.get(roles + 2).contains("\"sceneId\":\"levelUp\""));
        // Fields that role leaves unset still go out; power is sent as "0".
        assertTrue(submitted.get(roles).contains("\"roleName\":\"hero\"") && submitted.get(roles).contains("\"power\":\"0\""));
        // The three scenes add just one online report, and it names hero.
        assertEquals(online + 1, SdkServer.received("Ajax/onlineReport").size());
        assertTrue(SdkServer.received("Ajax/onlineReport").get(online).contains("\"roleName\":\"hero\""));

        // Refused: no scene, or a scene's field missing.
        JoyGame.setExtraData(main, role(main, "", "hero"));
        assertEquals("玩家信息接口未传入 scene_id，请确保传入正确的场景。", dismissTip());
        JoyGame.setExtraData(main, role(main, "levelUp", ""));
        assertTrue(dismissTip().contains("请传入角色名(RoleName)"));
        UnityHost.settle();
        // Neither refused call reached the server, so the role count stays at roles + 3.
        assertEquals(roles + 3, SdkServer.received("Basic/Role").size());

        // Another role enters the server: reported only after the game said the first one left.
        JoyGame.setExtraData(main, role(main, "enterServer", "mage"));
        UnityHost.settle();
        // The mage entering the server while hero is still in adds no report: online + 1.
        assertEquals(online + 1, SdkServer.received("Ajax/onlineReport").size());
        // After roleOut the same call reports mage, giving online + 2.
        JoyGame.roleOut();
        JoyGame.setExtraData(main, role(main, "enterServer", "mage"));
        UnityHost.settle();
        assertEquals(online + 2, SdkServer.received("Ajax/onlineReport").size());
        assertTrue(SdkServer.received("Ajax/onlineReport").get(online + 1).contains("\"roleName\":\"mage\""));
    }

    /**
     * Before login the state is false and the user code is empty. Logging in writes register and
     * login events under the log tags below and mirrors them to the getReportLog endpoint.
     */
    @Test
    public void loginEventsReachAppLogGdtAndTheServerWithTheOaidAndACrashIsLogged() throws Exception {
        MainActivity main = FreshGame.launch();
        assertFalse(JoyGame.getLoginState());
        assertEquals("", JoyGame.getUserCode(main));
        int reports = SdkServer.received("Ajax/getReportLog").size();

        FreshGame.login();
        assertTrue(ShadowLog.getLogsForTag("GameReportHelper").stream().anyMatch(l -> l.msg.equals("register: fast_game_register, true")));
        assertTrue(ShadowLog.getLogsForTag("GameReportHelper").stream().anyMatch(l -> l.msg.equals("login: fast_login, true")));
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.startsWith("logAction: REGISTER") && l.msg.contains("fast_game_register")));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals("setUserUniqueID: " + AppConfig.userId)));
        // Only reports received after the count taken before login are inspected.
        List<String> mirrored = SdkServer.received("Ajax/getReportLog").subList(reports, SdkServer.received("Ajax/getReportLog").size());
        // Mirrored reports are told apart by advterType and reportType, checked as the server
        // received them.
        assertTrue(mirrored.stream().anyMatch(r -> r.contains("\"advterType\":\"jrtt\"") && r.contains("\"reportType\":3")));
        assertTrue(mirrored.stream().anyMatch(r -> r.contains("\"advterType\":\"jrtt\"") && r.contains("\"reportType\":5")));
        assertTrue(mirrored.stream().anyMatch(r -> r.contains("\"advterType\":\"gdt\"") && r.contains("\"reportType\":3")));
        // The OAID SDK's answer goes with every request.
        assertTrue(mirrored.get(0).contains("\"is_support_oaid\":\"false\"") && mirrored.get(0).contains("\"oaid_sdk_init_code\":\"0\""));

        // The last Unity message is the login callback; its payload's param1 carries the user
        // code.
        String[] login = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(login[2].contains("\"param1\":\"" + JoyGame.getUserCode(main) + "\""));
        assertTrue(JoyGame.getLoginState());
        assertEquals("1", JoyGame.getAgent(main));
        assertEquals("soldavio", JoyGame.getFuseAgent(main, "Channel"));
        // An empty key gives an empty fuse agent, not null.
        assertEquals("", JoyGame.getFuseAgent(main, ""));
        assertEquals("6.3", JoyGame.getVersion());

        int crashes = SdkServer.received("Basic/CrashLog").size();
        // The exception escapes the thread's run, so it goes to the default uncaught-exception
        // handler. The test expects exactly one CrashLog request carrying the exception's text.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // join waits for the thread to die before the looper is settled and the requests are
        // counted.
        worker.join();
        UnityHost.settle();
        List<String> logs = SdkServer.received("Basic/CrashLog");
        assertEquals(crashes + 1, logs.size());
        assertTrue(logs.get(crashes).contains("java.lang.IllegalStateException: boom"));
    }

    /** Unity's Login while the SDK server cannot be reached: init fails four times. */
    private static void loginWhileTheServerIsDown() {
        // The system property holds the SDK server address. Loopback port 1 refuses connections,
        // and the old value is put back even if send throws.
        String server = System.getProperty("joy.sdk.server");
        System.setProperty("joy.sdk.server", "http://127.0.0.1:1");
        try {
            UnityHost.send(UnityMessages.login("1001"));
        } finally {
            System.setProperty("joy.sdk.server", server);
        }
    }

    private static boolean reloginPolling() {
        // Reads ErrorReporter's private static running flag by reflection.
        return ReflectionHelpers.<Boolean>getStaticField(ErrorReporter.class, "running");
    }

    private static String lastUnityMessage() {
        // Each recorded Unity message is an array whose third element is the payload the tests
        // match on.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    private static List<String> heartbeats() {
        // Picks anti-addiction heartbeats out of all report-log requests by the realNameState key,
        // keeping the order received.
        List<String> heartbeats = new ArrayList<>();
        for (String report : SdkServer.received("Ajax/getReportLog")) {
            if (report.contains("\"realNameState\"")) {
                heartbeats.add(report);
            }
        }
        return heartbeats;
    }

    private static ExtraDataInfo role(Activity activity, String scene, String roleName) {
        // Fixed server s1, level 1 and zero balances. roleId is derived from the name, so hero
        // gives r-hero, and the user code is the logged-in one.
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id(scene);
        info.setUserCode(JoyGame.getUserCode(activity));
        info.setRoleId("r-" + roleName);
        info.setRoleName(roleName);
        info.setServerId("s1");
        info.setServerName("一区");
        info.setLevel("1");
        info.setVip("0");
        info.setCurrency("0");
        info.setBalance("0");
        return info;
    }

    /** The single-button tip's message; its button then closes it. */
    private static String dismissTip() {
        Dialog tip = FreshGame.showing(R.id.l_dialog_tip_two_ensure);
        // The tip must be showing. Clicking ensure after reading the message closes it before the
        // next call looks for one.
        assertNotNull(tip);
        String message = text(tip, R.id.l_dialog_tip_two_message);
        tip.findViewById(R.id.l_dialog_tip_two_ensure).performClick();
        return message;
    }

    /** Opens the forum and returns the address the TapTap stand-in opened. */
    private static String forum(Runnable open) {
        open.run();
        UnityHost.settle();
        // The forum call ends in an intent that UnityHost records; the newest one's data string is
        // the address opened.
        return UnityHost.otherIntents.get(UnityHost.otherIntents.size() - 1).getDataString();
    }

    private static String text(Dialog dialog, int id) {
        // The view with that id must be a TextView; otherwise the cast throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
