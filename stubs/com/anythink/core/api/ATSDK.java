// Stand-in for TopOn's (AnyThink) SDK entry, com.anythink.core.api.ATSDK. There is no ad network
// here: init only logs the app id the game's ad config named.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init: appId=" + appId);
    }

    public static void setNetworkLogDebug(boolean debug) {
    }
}
