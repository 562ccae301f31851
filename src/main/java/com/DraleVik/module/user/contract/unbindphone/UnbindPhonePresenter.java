/*
 * Presenter side of phone unbinding: it sends a code to the phone, then unbinds with that code.
 */
package com.DraleVik.module.user.contract.unbindphone;

import android.content.Context;

/**
 * 解绑手机：向已绑定的手机发送验证码，再用验证码解绑。
 */
public interface UnbindPhonePresenter {
    void start();

    void clear();

    void sendCode(Context context, String phone);

    void unbind(Context context, String phone, String code);
}
