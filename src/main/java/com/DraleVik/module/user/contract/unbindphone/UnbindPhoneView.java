/*
 * View callbacks for phone unbinding: code sent, code failed, and unbind success with its result.
 */
package com.DraleVik.module.user.contract.unbindphone;

/**
 * 解绑手机界面
 */
public interface UnbindPhoneView {
    void setPresenter(UnbindPhonePresenter presenter);

    void onUnbindSuccess(String msg, String result);

    void onCodeSent(String msg);

    void onCodeFailed(String errMsg);
}
