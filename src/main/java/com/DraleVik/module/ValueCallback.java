package com.DraleVik.module;

/**
 * The ValueCallback interface.
 */
public interface ValueCallback<T> {
    void setPresenter(T obj);
}
