/*
 * Unlike most beans, this one is parsed from the whole response envelope rather than from the
 * unwrapped Data text. The inner block's fields are matched by their own names, and adInfoList
 * holds one AdInfo per placement.
 */
package com.DraleVik.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TopOn 广告配置的返回数据（整个响应体，配置在外壳的 Data 中）。
 */
public class AdConfigResponse {
    /**
     * Gson matches keys case-sensitively, so without this annotation it would look for "data" and
     * leave the field null.
     */
    @SerializedName("Data")
    private AdConfigData data;

    public AdConfigData getData() {
        return data;
    }

    public static class AdConfigData {
        /**
         * This code belongs to the inner block and is read separately from the envelope's Code.
         */
        private int code;
        private String appId;
        private String appKey;
        private List<AdInfo> adInfoList;

        public int getCode() {
            return code;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public List<AdInfo> getAdInfoList() {
            return adInfoList;
        }
    }
}
