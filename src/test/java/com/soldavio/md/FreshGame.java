package com.soldavio.md;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.common.JoyGame;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.MoreGameManager;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.point.FloatViewManager;
import com.DraleVik.scheduler.ErrorReporter;
import com.DraleVik.scheduler.HeartbeatScheduler;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.OnLineUser;
import com.DraleVik.user.UserManager;
import com.soldavio.md.resources.R;
import com.unity3d.player.UnityHost;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The game started as after a fresh install in a new process: first the SDK's static state that
 * earlier tests in this JVM left (singletons, cached dialogs, timers, saved accounts) is cleared.
 * loggedIn() then logs in as a new player: the first-login screen's quick login (and "later" on the
 * real-name prompt where the game asks for it).
 */
public final class FreshGame {

    public static MainActivity launch() throws Exception {
        reset();
        return UnityHost.launch();
    }

    public static MainActivity loggedIn() throws Exception {
        MainActivity main = launch();
        login();
        return main;
    }

    /** Unity's Login for game 1001; on a real-name prompt "later": the player plays as a visitor. */
    public static void login() {
        UnityHost.send(UnityMessages.login("1001"));
        Dialog realName = showing(R.id.l_dialog_tip_cancel);
        if (realName != null) {
            realName.findViewById(R.id.l_dialog_tip_cancel).performClick();
            UnityHost.settle();
        }
    }

    /** Clears what a new process would not have. */
    public static void reset() throws Exception {
        stop();
        for (Class<?> type : new Class<?>[] {JoySdk.class, UserManager.class, OnLineUser.class, MoreGameManager.class, FloatViewManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        for (Field field : DialogManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && (View.class.isAssignableFrom(field.getType()) || Dialog.class.isAssignableFrom(field.getType()))) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        for (String listener : new String[] {"loginListener", "initListener", "userApiListener"}) {
            ReflectionHelpers.setStaticField(JoySdk.class, listener, null);
        }
        ReflectionHelpers.setStaticField(JoyGame.class, "mLastClickTime", 0L);
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastTime", 0L);
        JoySdk.loggedIn = false;
        AppConfig.sdkInitialized = false;
        AppConfig.loggedOut = false;
        AppConfig.notFormal = false;
        delete(new File(PrefsHelper.SAVE_DIR));
    }

    /** Stops the SDK's timers, as the end of the process would. */
    public static void stop() {
        HeartbeatScheduler.stop();
        ErrorReporter.stop();
        OnLineUser.getInstance().shutDown();
    }

    /** The dialog on screen that holds the view, or null. */
    public static Dialog showing(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The text of the latest toast, a plain one or ToastUtil's (its own text view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }
}
