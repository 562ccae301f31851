/*
 * Listener class whose onLogout does nothing unless a subclass given to JoyGame.setUserListener
 * overrides it.
 */
package com.DraleVik.common;

public class UserApiListenerInfo {
    public UserApiListenerInfo() {
    }

    public void onLogout(Object result) {

    }
}
