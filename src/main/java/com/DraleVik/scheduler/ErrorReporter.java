/*
 * Schedules a repeating task that retries the SDK login while auto-login is on and no user is
 * logged in, taking the same steps as NetworkChangeReceiver. start and stop share the static
 * timer, task and running flag. A second start is ignored while running, and stop cancels and
 * drops both objects so the next start builds new ones.
 */
package com.DraleVik.scheduler;

import android.content.Intent;
import android.text.TextUtils;

import com.DraleVik.config.AppConfig;
import com.DraleVik.common.JoyApplication;
import com.DraleVik.common.JoyGame;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.LogHelper;
import com.DraleVik.sdk.JoySdk;

import java.util.Timer;
import java.util.TimerTask;

public class ErrorReporter {
    private static Timer timer;
    private static LoginPollTask task;
    private static boolean running = false;

    public static void start(int interval) {
        if (running) {
            return;
        }

        try {
            if (timer == null) {
                timer = new Timer();
            }
            if (task == null) {
                task = new LoginPollTask();
            }

            // interval is in minutes, with the first run immediate: 5 gives 300000 ms. A zero or
            // negative period, including one wrapped by int overflow above 35791 minutes, makes
            // schedule throw IllegalArgumentException, which is caught with running left false.
            timer.schedule(task, 0, interval * 60 * 1000);
            running = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void stop() {
        if (!running) {
            return;
        }

        running = false;
        try {
            // A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled and
            // start creates fresh ones.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static class LoginPollTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread. Catching everything keeps one failed attempt from ending
            // the Timer and all later polls.
            try {
                if (AppConfig.autoLogin && !JoySdk.loggedIn) {
                    // The launch intent brings the paused app back to the front before the login
                    // call below.
                    if (JoySdk.getInstance().isPaused() && JoySdk.getInstance().currentActivity != null) {
                        Intent i = JoySdk.getInstance().currentActivity.getPackageManager()
                                .getLaunchIntentForPackage(JoySdk.getInstance().currentActivity.getPackageName());
                        if (i != null) {
                            JoySdk.getInstance().currentActivity.startActivity(i);
                        }
                    }

                    String appId = CommonUtils.getMetaValue(JoyApplication.getAppContext(), "JoyGameId");
                    String appKey = CommonUtils.getMetaValue(JoyApplication.getAppContext(), "JoyGameKey");

                    if (!TextUtils.isEmpty(appId))
                        AppConfig.gameId = appId;
                    if (!TextUtils.isEmpty(appKey))
                        AppConfig.gameKey = appKey;

                    LogHelper.logInfo("LoginStatusPollingUtil 97行调登录");

                    JoyGame.login(JoySdk.getInstance().currentActivity, AppConfig.gameId, AppConfig.gameKey,
                            JoySdk.getInstance().getLoginListener());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
