/*
 * A lazily created singleton that initialises FloatConfigStore, then starts and binds
 * FloatViewService and keeps the service instance handed back through FloatBinder. showFloatView
 * and hideFloatView forward to that instance, and stopFloat stops and unbinds the service and
 * clears the reference.
 */
package com.DraleVik.module.point;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.DraleVik.module.point.config.FloatConfigStore;

public class FloatViewManager {

    private static FloatViewManager instance;
    private FloatViewService floatService;

    private FloatViewManager() {}

    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                instance = new FloatViewManager();
            }
        }
        return instance;
    }

    public void startFloat(Context context) {

        FloatConfigStore.getInstance().init(context);

        Intent intent = new Intent(context, FloatViewService.class);
        context.startService(intent);
        // startService keeps the service alive until stopFloat, while the bind delivers the binder
        // to serviceConnection asynchronously, so floatService stays null for a moment after this
        // returns.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Show and hide do nothing until the service has connected, or after it has been stopped or
     * has disconnected.
     */
    public void showFloatView() {
        if (floatService != null) {
            floatService.showFloat();
        }
    }

    public void hideFloatView() {
        if (floatService != null) {
            floatService.hideFloat();
        }
    }

    public void stopFloat(Context context) {
        // Any exception, such as unbinding a connection that was never bound, is swallowed, and
        // floatService is then left as it was.
        try {
            Intent intent = new Intent(context, FloatViewService.class);
            context.stopService(intent);
            context.unbindService(serviceConnection);
            // Unbinding does not call onServiceDisconnected.
            floatService = null;
        } catch (Exception ignored) {
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            floatService = ((FloatViewService.FloatBinder)service).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            floatService = null;
        }
    };
}
