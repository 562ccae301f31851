package com.DraleVik.module;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;

/**
 * The base of the SDK's screens: swaps fragments in the login activity's contentFrame or the
 * account activity's l_account_base_fragment_host, and checks required input.
 */
public abstract class BaseFragment extends Fragment {

    public void replaceFragmentToActivity(Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, addToBackStack, "contentFrame");
    }

    public void replaceFragmentToAccountActivity(Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, addToBackStack, "l_account_base_fragment_host");
    }

    private void replaceFragment(Fragment fragment, boolean addToBackStack, String frameName) {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(ResourceHelper.getIdResourceId(getActivity(), frameName), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * True, after a toast of toastMsg, when value is empty.
     */
    public boolean stringIsEmpty(String value, String toastMsg) {
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showToast(getActivity(), toastMsg);
            return true;
        }
        return false;
    }
}
