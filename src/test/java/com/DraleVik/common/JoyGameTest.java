/*
 * Robolectric tests that drive JoyGame.login by sending Unity Login messages through UnityHost,
 * then check logs, AppConfig and the messages sent back to Unity. Each test begins with
 * FreshGame.reset and UnityHost.launch. The second test also overrides the SDK server address and,
 * in finally, stops the relogin poll and calls SdkServer.start.
 */
package com.DraleVik.common;

import static com.soldavio.md.UnityMessages.last;
import static com.soldavio.md.UnityMessages.login;
import static com.soldavio.md.UnityMessages.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.scheduler.ErrorReporter;
import com.soldavio.md.FreshGame;
import com.unity3d.player.UnityHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules JoyGame.login applies before the login screen, driven from Unity's Login message. */
@RunWith(RobolectricTestRunner.class)
public class JoyGameTest {

    @Test
    public void anEmptyAppIdIsRefusedOfflineLoginFailsAndACallWithinOneSecondIsSkipped() throws Exception {
        FreshGame.reset();
        UnityHost.launch();
        AppConfig.gameId = "before";
        UnityHost.send(login(""));
        // An empty app id yields one log under the login method tag, leaves gameId unchanged,
        // opens no further activity and sends no Login reply.
        assertEquals(1, ShadowLog.getLogsForTag("login method").size());
        assertEquals("before", AppConfig.gameId);
        assertEquals(1, UnityHost.activities.size());
        assertTrue(toUnity("Login").isEmpty());

        Thread.sleep(1100); // JoyGame.login skips a call within 1 s of the last one, even a refused one
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next call fails at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UnityHost.send(login("1001"));
        JSONObject login = last("Login");
        // A failed offline login reports flag false with param1 none.
        assertEquals("false", login.getString("flag"));
        assertEquals("none", login.getString("param1"));
        // Sent right away, within a second of the previous call, so it is skipped and no second
        // Login reply appears.
        UnityHost.send(login("1001"));
        assertEquals(1, toUnity("Login").size());
    }

    @Test
    public void initIsTriedFourTimesThenTheReloginPollStarts() throws Exception {
        FreshGame.reset();
        UnityHost.launch();
        // Overriding the server address makes every init request fail.
        System.setProperty("joy.sdk.server", "http://127.0.0.1:1"); // no server answers there
        try {
            UnityHost.send(login("1001"));
            // ErrorReporter's poll calls JoyGame.login at once, from its timer thread.
            for (int i = 0; i < 100 && logins().size() < 2; i++) {
                Thread.sleep(50);
            }
            int calls = 0;
            int fails = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                calls += item.tag.equals("无界面登录接口") ? 1 : 0;
                // calls counts the headless login logs seen so far, so fails counts only the init
                // failures logged between the first and second logins.
                fails += calls == 1 && item.tag.equals("InitTask") && item.msg.startsWith("init fail") ? 1 : 0;
            }
            assertEquals(2, calls);
            assertEquals(4, fails); // between Unity's login and the poll's
            assertFalse(AppConfig.sdkInitialized);
        } finally {
            // Runs even when an assertion fails, so the poll thread does not outlive this test.
            ErrorReporter.stop();
            SdkServer.start();
        }
    }

    private static java.util.List<ShadowLog.LogItem> logins() {
        return ShadowLog.getLogsForTag("无界面登录接口");
    }
}
