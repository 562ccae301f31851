/*
 * Callback pair that reports whether the SDK exit flow succeeded or failed, each with a message.
 */
package com.DraleVik.common;

public interface ExitListener {
    void ExitSuccess(String success);

    void fail(String fail);
}
