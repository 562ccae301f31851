// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.ContextHolder: keeps the
// application context for the SDK.
package com.sigmob.sdk.base.common.utils;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static synchronized void setContext(Context context) {
        ContextHolder.context = context != null ? context.getApplicationContext() : null;
    }
}
