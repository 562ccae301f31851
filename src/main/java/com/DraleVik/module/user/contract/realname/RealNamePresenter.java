/*
 * Presenter side of real-name verification: it loads existing details or submits a name with an ID
 * number.
 */
package com.DraleVik.module.user.contract.realname;

import android.content.Context;

/**
 * 实名认证：读取已认证的信息，或提交姓名与身份证号。
 */
public interface RealNamePresenter {
    void start();

    void clear();

    void loadRealNameInfo(Context context);

    void verifyRealName(Context context, String name, String idNo);
}
