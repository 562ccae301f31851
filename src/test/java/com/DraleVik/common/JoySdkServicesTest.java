package com.DraleVik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.sdk.JoySdk;
import com.soldavio.md.FreshGame;
import com.soldavio.md.MainActivity;
import com.soldavio.md.resources.R;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class JoySdkServicesTest {

    @After
    public void end() {
        FreshGame.stop();
    }

    @Test
    public void remoteConfig() throws Exception {
        MainActivity main = FreshGame.loggedIn();
        System.out.println("taptap " + AppConfig.tapTapAppId + " " + AppConfig.tapTapLocal + " " + AppConfig.tapTapSite + " debug " + AppConfig.topOnDebug + " notFormal " + AppConfig.notFormal + " death " + AppConfig.deathVersionCode + " upd " + AppConfig.tapTapUpdateVersionCode);
        System.out.println("piracy " + FreshGame.showing(R.id.l_dialog_tip_two_ensure));
        JoyGame.openTapTapForum(main);
        UnityHost.settle();
        System.out.println("others " + UnityHost.otherIntents.get(UnityHost.otherIntents.size() - 1).getData());
    }

    @Test
    public void network() throws Exception {
        MainActivity main = FreshGame.launch();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        System.out.println("net " + connected);
        shadowOf(cm).setActiveNetworkInfo(null);
        UnityHost.send(FreshGame.LOGIN);
        System.out.println("unity " + UnityPlayer.messages.size() + " top " + UnityHost.top());
        Thread.sleep(1100);
        shadowOf(cm).setActiveNetworkInfo(connected);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UnityHost.settle();
        System.out.println("acts " + UnityHost.activities + " init " + SdkServer.received("Basic/Init").size());
    }

    @Test
    public void pollingAndRole() throws Exception {
        MainActivity main = FreshGame.loggedIn();
        System.out.println("report " + SdkServer.received("Ajax/getReportLog"));
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id("enterServer");
        info.setUserCode(JoyGame.getUserCode(main));
        info.setRoleId("r1"); info.setRoleName("hero"); info.setServerId("s1"); info.setServerName("one");
        info.setLevel("1"); info.setVip("0"); info.setCurrency("0"); info.setBalance("0");
        JoyGame.setExtraData(main, info);
        UnityHost.settle();
        System.out.println("role " + SdkServer.received("Basic/Role") + " online " + SdkServer.received("Ajax/onlineReport"));
        System.out.println("agent " + JoyGame.getAgent(main) + " fuse " + JoyGame.getFuseAgent(main, "Channel") + " ver " + JoyGame.getVersion() + " state " + JoyGame.getLoginState() + " code " + JoyGame.getUserCode(main));
        System.out.println("oaid " + AppConfig.oaidSupported + " init " + AppConfig.oaidInitCode);
        System.out.println("logs " + ShadowLog.getLogsForTag("GameReportHelper") + ShadowLog.getLogsForTag("GDTAction") + ShadowLog.getLogsForTag("AppLog"));
        Thread t = new Thread(() -> { throw new IllegalStateException("boom"); });
        t.start(); t.join();
        UnityHost.settle();
        System.out.println("crash " + SdkServer.received("Basic/CrashLog"));
    }
}
