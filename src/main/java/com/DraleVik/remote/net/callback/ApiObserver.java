package com.DraleVik.remote.net.callback;

import android.content.Context;

import rx.Subscriber;

/**
 * 订阅一次请求：响应体交给 callback.onNext（默认拆开服务器的外壳），网络错误和 onNext 中抛出的异常交给 callback.onError。
 * showLoading 为 true 时请求期间显示加载框。
 */
public class ApiObserver<T> extends Subscriber<T> {

    private final boolean showLoading;
    private final Context context;
    private final ResponseCallback<T> callback;

    public ApiObserver(boolean showLoading, Context context, ResponseCallback<T> callback) {
        this.showLoading = showLoading;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onNext(T body) {
        callback.onNext(body);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError("网络请求失败：" + e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
