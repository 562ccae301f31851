/*
 * Account fragment whose subclasses must react when the account changes.
 */
package com.DraleVik.module;

/**
 * The AccountInputFragment class.
 */
public abstract class AccountInputFragment extends AccountFragment {
    public abstract void onAccountChanged(String account);
}
