// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.WindAds: the shared SDK state. init (the
// app's start call) keeps the context and options and sets isInited; the user's GDPR consent is
// unknown (outside a GDPR region that does not block loading).
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class WindAds {
    public static boolean isInited;

    private static final WindAds sharedAds = new WindAds();

    private Context context;
    private WindAdOptions options;
    private WeakReference<Activity> activity;

    public static WindAds sharedAds() {
        return sharedAds;
    }

    public synchronized void init(Context context, WindAdOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
        isInited = true;
    }

    public WindConsentStatus getUserGDPRConsentStatus() {
        return WindConsentStatus.UNKNOW;
    }

    public Context getContext() {
        return context;
    }

    public WindAdOptions getOptions() {
        return options;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
