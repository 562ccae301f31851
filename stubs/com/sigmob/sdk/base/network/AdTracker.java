// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.network.AdTracker: sends an ad's tracking for
// one event. There is no tracking server; each event is logged.
package com.sigmob.sdk.base.network;

import com.sigmob.sdk.base.common.AdTrackEvent;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.models.BaseAdUnit;

public class AdTracker {
    public static void track(BaseAdUnit unit, AdTrackEvent event) {
        SigmobLog.d("track " + event + " adslot " + (unit != null ? unit.getAdslot_id() : null));
    }
}
