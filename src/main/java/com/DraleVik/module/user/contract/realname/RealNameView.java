/*
 * View callbacks for real-name verification: success, error toast, warning, and filling in the
 * known name and ID.
 */
package com.DraleVik.module.user.contract.realname;

/**
 * 实名认证界面
 */
public interface RealNameView {
    void setPresenter(RealNamePresenter presenter);

    void onVerifySuccess(String msg);

    void showErrorToast(String msg);

    void fillNameAndId(String name, String id);

    void showWarning(String msg);
}
