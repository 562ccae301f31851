// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.models.LoadAdRequest: a load or show request
// to the Sigmob SDK, holding its own copy of the options.
package com.sigmob.sdk.base.models;

import java.util.HashMap;
import java.util.Map;

public class LoadAdRequest {
    private final String userId;
    private final String placementId;
    private final int adType;
    private final String loadId;
    private final Map<String, Object> options = new HashMap<>();

    public LoadAdRequest(String userId, String placementId, int adType, String loadId, Map<String, Object> options) {
        this.userId = userId;
        this.placementId = placementId;
        this.adType = adType;
        this.loadId = loadId;
        if (options != null) {
            this.options.putAll(options);
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
