/*
 * Callback for SDK initialization results; JoyGame retries init when this reports failure during
 * login.
 */
package com.DraleVik.common;

public interface InitListener {
    void initSuccess(String success);

    void fail(String fail);
}
