// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.models.BaseAdUnit: one ad as the ad server
// sends it: its slot id, its URL macros, the ad's flags and its material.
package com.sigmob.sdk.base.models;

public class BaseAdUnit {

    public static class Ad {
        public boolean forbiden_parse_landingpage;
    }

    public static class Material {
        public int sub_interaction_type;
    }

    private final String adslot_id;
    private final RewardVideoMacroCommon macroCommon = new RewardVideoMacroCommon();
    private final Ad ad = new Ad();
    private final Material material = new Material();

    public BaseAdUnit(String adslot_id) {
        this.adslot_id = adslot_id;
    }

    public String getAdslot_id() {
        return adslot_id;
    }

    public RewardVideoMacroCommon getMacroCommon() {
        return macroCommon;
    }

    public Ad getAd() {
        return ad;
    }

    public Material getMaterial() {
        return material;
    }
}
