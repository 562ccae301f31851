/*
 * Callback that receives the Type of share target once a share completes.
 */
package com.DraleVik.common;

/**
 * 分享成功
 */
public interface IShareCallback {
    enum Type{
        QQ,QQZone,WeChat,Moments,WeiBo
    }
    void shared(Type type);
}
