// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.models.ADStrategy: one entry of the strategy
// list the strategy service answers: the ad network to load a placement from, its ids and options.
package com.sigmob.sdk.base.models;

import java.util.HashMap;
import java.util.Map;

public class ADStrategy {
    private final String name;
    private final String placement_id;
    private final String sig_placement_id;
    private final int adType;
    private String sig_load_id;
    private final Map<String, Object> options = new HashMap<>();

    public ADStrategy(String name, String placementId, int adType) {
        this.name = name;
        this.placement_id = placementId;
        // Equals placement_id here; Sigmob's ADStrategy keeps Sigmob's id separate.
        this.sig_placement_id = placementId;
        this.adType = adType;
    }

    public String getName() {
        return name;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public String getSig_placement_id() {
        return sig_placement_id;
    }

    /**
     * Fixed null here, as are app id and adapter class, unlike Sigmob's ADStrategy.
     */
    public String getChannel_id() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getAdapterClass() {
        return null;
    }

    public int getAdType() {
        return adType;
    }

    public String getSig_load_id() {
        return sig_load_id;
    }

    public void setSig_load_id(String sig_load_id) {
        this.sig_load_id = sig_load_id;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void addOptions(Map<String, String> options) {
        if (options != null) {
            this.options.putAll(options);
        }
    }

    @Override
    public String toString() {
        return "ADStrategy{name='" + name + "', sig_placement_id='" + sig_placement_id + "'}";
    }
}
