package com.DraleVik.module;

/**
 * The ActionCallback interface.
 */
public interface ActionCallback {
    void subscribe();

    void unsubscribe();
}
