package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdError;

/**
 * 激励视频监听
 */

public interface WindRewardedVideoAdListener {

    /**
     * 广告被点击时回调
     *
     * @param placementId 广告 placementId
     */
    void onVideoAdClicked(String placementId);

    /**
     * 广告被关闭时回调
     *
     * @param placementId 广告 placementId
     * @param rewardInfo  奖励信息
     */
    void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId);

    /**
     * 广告加载成功时回调
     *
     * @param placementId 广告 placementId
     */
    void onVideoAdLoadSuccess(String placementId);


    /**
     * 加载广告错误时回调
     *
     * @param error       错误信息
     * @param placementId 广告 placementId
     */
    void onVideoAdLoadError(WindAdError error, String placementId);


    /**
     * 广告预缓存失败
     * @param placementId 广告 placementId
     */
    void onVideoAdPreLoadFail(String placementId);

    /**
     * 广告预缓存成功
     * @param placementId 广告 placementId
     */
    void onVideoAdPreLoadSuccess(String placementId);


    /**
     * 播放广告开始调用
     *
     * @param placementId 广告 placementId
     */
    void onVideoAdPlayStart(String placementId);

    /**
     * 播放广告结束时回调
     *
     * @param placementId 广告 placementId
     */
    void onVideoAdPlayEnd(String placementId);

    /**
     * 播放广告错误回调
     *
     * @param error       错误信息
     * @param placementId 广告 placementId
     */
    void onVideoAdPlayError(WindAdError error, String placementId);
}
