package com.DraleVik.common;

/**
 * 广告回调类
 */
public interface IOnAdListener {
    /**
     * 广告类型
     */
    enum Ad_Type{
        /**
         * Passed to JoyGame.playAd as the kind of ad to show; a null type makes playAd toast and
         * return without showing anything.
         */
        Ad_Type_Insert, //插屏
        Ad_Type_Banner, //Banner
        Ad_Type_Inspire,//激励视频
        Ad_Type_Other,
    }

    /**
     *
     * @param ad_type 广告类型
     */
    void onAdShow(Ad_Type ad_type);

    /**
     *
     * @param ad_type 广告类型
     * @param msg 错误信息
     */
    void onAdError(Ad_Type ad_type,String msg);

    /**
     *
     * @param ad_type 广告类型
     */
    void onAdClose(Ad_Type ad_type);

    /**
     *
     * @param ad_type 广告类型
     */
    void onAdClick(Ad_Type ad_type);

    /**
     *
     * @param ad_type 广告类型
     */
    void onStimulateSuccess(Ad_Type ad_type);

}
