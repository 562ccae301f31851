/*
 * Owns a loading dialog for one request's lifetime. onStart may create and show it, and both
 * onNext and onError dismiss it before calling into the callback, so either outcome leaves no
 * dialog open.
 */
package com.DraleVik.remote.net.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.wight.Loading.LoadingDialog;

import rx.Subscriber;

/**
 * 订阅一次请求：响应体交给 callback.onNext（默认拆开服务器的外壳），网络错误和 onNext 中抛出的异常交给 callback.onError。
 * showLoading 为 true 且 context 是 Activity 时，请求期间显示加载框（在订阅的线程，即界面线程上创建）。
 */
public class ApiObserver<T> extends Subscriber<T> {

    private final boolean showLoading;
    private final Context context;
    private final ResponseCallback<T> callback;
    /**
     * Stays null when no dialog was shown; dismissLoading checks for that.
     */
    private Dialog loading;

    public ApiObserver(boolean showLoading, Context context, ResponseCallback<T> callback) {
        this.showLoading = showLoading;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // An application context or null skips the dialog even when showLoading is true, because a
        // dialog needs an Activity window.
        if (showLoading && context instanceof Activity) {
            loading = new LoadingDialog.LoadingDialogBuilder(context)
                    .setTheme(ResourceHelper.getResourceId(context, "JoyGame_Dialog_theme", "style")).build();
            loading.show();
        }
    }

    @Override
    public void onNext(T body) {
        dismissLoading();
        callback.onNext(body);
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        // The prefix is followed by e.getMessage(), so an exception with no message produces text
        // ending in "null".
        callback.onError("网络请求失败：" + e.getMessage());
    }

    @Override
    public void onCompleted() {
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
