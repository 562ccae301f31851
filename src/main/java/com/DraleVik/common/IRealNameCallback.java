/*
 * Callback that JoyGame.isReal registers; it reports a user id as not verified, or as verified
 * with a flag.
 */
package com.DraleVik.common;

/**
 * 实名认证回调对象
 */
public interface IRealNameCallback {
    void notRealName(String uid);

    void realName(String uid, int flag);
}
