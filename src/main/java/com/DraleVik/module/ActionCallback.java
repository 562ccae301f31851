package com.DraleVik.module;

/**
 * The ActionCallback interface.
 */
public interface ActionCallback {
    void onConfirm();

    void onCancel();
}
