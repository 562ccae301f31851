/*
 * One ad placement inside AdConfigData.adInfoList: two id strings and two int values. Missing keys
 * leave the ints at 0 and the strings null.
 */
package com.DraleVik.remote.bean;

/**
 * TopOn 广告位。
 */
public class AdInfo {
    private String adUnitId;
    private String placementId;
    private int adType;
    private int enabled;

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdType() {
        return adType;
    }

    public int getEnabled() {
        return enabled;
    }
}
