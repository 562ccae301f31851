// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.analytics.EventTracker: the analytics
// events the ad code sends to Sigmob. There is no analytics server; each event is logged.
package com.sigmob.sdk.base.common.analytics;

import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.Map;

public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackEvent(BaseAdUnit unit, String category, int adType, String placementId, String event, Map<String, String> options) {
        SigmobLog.d("event " + event + " category " + category + " adType " + adType + " placement " + placementId
                + (unit != null ? " adslot " + unit.getAdslot_id() : "") + " " + options);
    }
}
