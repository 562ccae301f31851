/*
 * Abstract base with empty bodies for every real-name callback, including an error callback, so
 * subclasses override only what they need.
 */
package com.DraleVik.common;

/**
 * 实名认证回调对象
 */
public abstract class IRealNameCallbackAdapter implements IRealNameCallback{

    public void notRealName(String userCode) {

    }

    public void realName(String userCode, int flag) {

    }

    public void realName(String userCode, int flag, int playTimeCode) {

    }

    public void fetchRealNameStatusError(String message) {

    }


}
