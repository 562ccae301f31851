// Stand-in for the Sigmob SDK's entry com.sigmob.sdk.SigmobSdk: initialize keeps the app id and the
// application context the SDK runs with.
package com.sigmob.sdk;

import android.content.Context;

public class SigmobSdk {
    private static String appId;
    private static Context context;

    public static synchronized void initialize(String appId, Context context) {
        SigmobSdk.appId = appId;
        SigmobSdk.context = context != null ? context.getApplicationContext() : null;
    }
}
