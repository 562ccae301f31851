// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.common.log.KsLogger: its log, written to
// android.util.Log.
package com.kwad.sdk.common.log;

import android.util.Log;

public class KsLogger {
    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
