// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.WindAdLifecycleManager: once initalize has
// run it follows the application's activities and hands each lifecycle event to its listeners
// (held weakly). getInstance is null until then.
package com.sigmob.windad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class WindAdLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static WindAdLifecycleManager instance;

    private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());

    public static WindAdLifecycleManager getInstance() {
        return instance;
    }

    public static synchronized void initalize(Application application) {
        if (instance == null) {
            instance = new WindAdLifecycleManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public synchronized void addLifecycleListener(LifecycleListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private synchronized List<LifecycleListener> listeners() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifecycleListener l : listeners()) l.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleListener l : listeners()) l.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleListener l : listeners()) l.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener l : listeners()) l.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleListener l : listeners()) l.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleListener l : listeners()) l.onDestroy(activity);
    }
}
