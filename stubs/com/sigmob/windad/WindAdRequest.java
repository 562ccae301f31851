// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.WindAdRequest: one ad request (placement
// id, user id, options) with the ad type its subclass sets and the load id of its current load.
package com.sigmob.windad;

import java.util.Map;

public class WindAdRequest {
    protected int adType;
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private String loadId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAdType() {
        return adType;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }
}
