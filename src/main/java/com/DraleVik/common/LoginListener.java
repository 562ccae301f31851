/*
 * Login result callback; JoyGame also reports the no-network case and the final init failure
 * through fail.
 */
package com.DraleVik.common;

public interface LoginListener {
    void loginSuccess(Object success);

    void fail(String fail);
}
