package com.DraleVik.module;

/**
 * The FragmentHost interface.
 */
public interface FragmentHost {
    void setFragment(AccountFragment fragment);
}
