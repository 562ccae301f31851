/*
 * Reports the user's id and real-name state to the server on a repeating timer. start and stop
 * share a static timer and task. With no running flag, a second start without stop tries to
 * schedule the same task again; Timer rejects that with IllegalStateException, which is caught and
 * printed.
 */
package com.DraleVik.scheduler;

import android.util.Log;

import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.UserManager;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatScheduler {
    private static Timer timer;
    private static HeartbeatTask task;
    public static void start(int interval) {
        try {
            if (timer == null) {
                timer = new Timer();
            }

            if (task == null) {
                task = new HeartbeatTask();
            }

            // interval is in minutes, with the first report immediate: 2 gives a 120000 ms period.
            timer.schedule(task, 0, interval * 60 * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void stop() {
        try {
            // A cancelled Timer or TimerTask cannot be reused, so both are nulled for the next
            // start.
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

    private static class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            // Catching here keeps a failed report from killing the Timer thread and stopping later
            // reports.
            try {
                Log.w("注意", "下面出现的日志，不影响游戏，可以忽略。");
                ApiClient.getInstance().reportStatus(UserManager.getInstance().getUser().getUid(),
                        JoySdk.getInstance().getRealNameState(),
                        JoySdk.getInstance().getRealNameCode());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
