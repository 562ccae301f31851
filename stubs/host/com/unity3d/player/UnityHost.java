// Stand-in for the Unity player's host process. Under Robolectric (this app's Android host) it
// starts the SDK server's stand-in, creates com.soldavio.md.MainActivity with JoyApplication as the
// Unity player does, hands it each Unity message in order (UnityGameHelper.UnityCallAndroid), runs
// the main looper between them, creates the activities the app starts, and prints what Unity
// receives, the activity and fragment on top and the text of each dialog showing.
// Start: ./build -q test -Dtest=UnityHost -Dunity.messages=examples/unity-login.txt
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.server.SdkServer;
import com.soldavio.md.MainActivity;
import com.soldavio.md.UnityGameHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /** The app's activities that are still open, oldest first: the last one is on top. */
    public static final List<Activity> activities = new ArrayList<>();

    /** Intents the app started that this host does not create itself (system settings, browser...). */
    public static final List<Intent> otherIntents = new ArrayList<>();

    /** RxJava's io threads, counted so that settle() knows when every request has been answered. */
    private static final ThreadPoolExecutor io = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    @Test
    public void run() throws Exception {
        String file = System.getProperty("unity.messages");
        launch();
        print();
        if (file != null) {
            for (String message : Files.readAllLines(Paths.get(file))) {
                if (!message.trim().isEmpty()) {
                    System.out.println("Unity -> Android: " + message);
                    send(message);
                    print();
                }
            }
        }
    }

    /** Starts the SDK server's stand-in and creates MainActivity, as the Unity player starts. */
    public static MainActivity launch() throws Exception {
        SdkServer.start();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io));
        if (Boolean.getBoolean("unity.log")) {
            ShadowLog.stream = System.out;
        }
        UnityPlayer.messages.clear();
        activities.clear();
        otherIntents.clear();
        bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activities.add(main);
        settle();
        return main;
    }

    /** The app's own services (those in its manifest), each created when the app first starts it. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Lets the app bind its own services, as Android does. */
    private static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        services.clear();
        for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(type);
            services.put(info.name, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.get().onBind(new Intent(app, type)));
        }
    }

    /** Hands one message to the app as Unity's C# side does, then lets the app run. */
    public static void send(String json) {
        UnityGameHelper.UnityCallAndroid(json);
        settle();
    }

    /** The activity on top. */
    public static Activity top() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Runs the main looper, a frame at a time, until nothing has happened on it for a while: network
     * answers arrive on it from other threads, and each activity the app starts is created here.
     */
    public static void settle() {
        Looper main = Looper.getMainLooper();
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 5; i++) {
            shadowOf(main).idleFor(Duration.ofMillis(16));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null && services.containsKey(service.getComponent().getClassName())) {
                services.remove(service.getComponent().getClassName()).create();
            }
            activities.removeIf(Activity::isFinishing);
            if (next != null) {
                open(next);
                quiet = 0;
                continue;
            }
            quiet = shadowOf(main).isIdle() && requestsRunning() == 0 ? quiet + 1 : 0;
            sleep();
        }
    }

    /** Requests to the SDK server still on their way: their answers will come to the main looper. */
    private static int requestsRunning() {
        return io.getActiveCount()
                + ((OkHttpClient) ApiClient.getInstance().getRetrofit().callFactory()).dispatcher().runningCallsCount();
    }

    private static void open(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            grant();
            return;
        }
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (Exception | LinkageError notOurs) {
            otherIntents.add(intent);
            System.out.println("Started outside the app: " + intent);
        }
    }

    /** The player taps "allow" on the permission dialog of the activity on top. */
    private static void grant() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void sleep() {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void print() {
        System.out.println("Unity has received " + UnityPlayer.messages.size() + " message(s)");
        if (!activities.isEmpty()) {
            Activity top = top();
            List<Fragment> fragments = top.getFragmentManager().getFragments();
            System.out.println("On top: " + top.getClass().getName()
                    + (fragments.isEmpty() ? "" : " / " + fragments.get(fragments.size() - 1).getClass().getName()));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    /** The texts a player sees in a view and its visible children, in order. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.append("[").append(((TextView) view).getText()).append("]");
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
