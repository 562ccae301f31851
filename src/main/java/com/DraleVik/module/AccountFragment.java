/*
 * Base fragment for account screens. If the hosting activity implements FragmentHost, the fragment
 * registers itself on each resume and clears the registration on destroy, so the host learns which
 * fragment was resumed last. It also offers helpers to leave the screens, to confirm cancelling a
 * payment and to show the current account name.
 */
package com.DraleVik.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ActivityHelper;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.UserManager;

public abstract class AccountFragment extends BaseFragment {
    private FragmentHost host;

    public void popFragment() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host stays null for any other activity, and every later use of it is guarded.
        if (getActivity() instanceof FragmentHost) {
            host = (FragmentHost) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            host.setFragment(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (host != null) {
            host.setFragment(null);
            host = null;
        }
    }

    /**
     * Finishes the given activity first, then the rest tracked by ActivityHelper. Null input does
     * nothing.
     */
    public void exitActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
        ActivityHelper.finishAll();
    }

    /**
     * Defaults to false; subclasses that allow cancelling a payment override it.
     */
    public boolean canCancelPayment() {
        return false;
    }

    public void showCancelPaymentDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        DialogManager.showTip(activity, "是否取消支付？", new DialogManager.SingleActionListener() {
            @Override
            public void onConfirm() {
                // The flag is cleared and payment tracking started only while a payment is flagged
                // as running. The activity is finished either way.
                if (AppConfig.paymentInProgress) {
                    AppConfig.paymentInProgress = false;
                    JoySdk.getInstance().startPaymentTracking();
                }
                activity.finish();
            }
        });


    }



    /**
     * 判断是否为空和null
     */
    public boolean isEmptyString(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return false;
    }

    /**
     * 业务方法(设置tvAccount的账号信息)
     */
    public void updateAccountLabel(TextView tvAccount, RelativeLayout accountNameLayout) {
        if (tvAccount == null || accountNameLayout == null) {
            return;
        }
        // AppConfig.userAccount takes priority. Otherwise the stored user's name is shown, and if
        // that is empty too the layout becomes INVISIBLE, which keeps its space.
        if (isEmptyString(AppConfig.userAccount)) {
            String username = UserManager.getInstance().getUser().getUserName();
            if (!TextUtils.isEmpty(username)) {
                tvAccount.setText("当前账号:" + username);
            } else {
                accountNameLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            tvAccount.setText("当前账号:" + AppConfig.userAccount);
        }
    }

    /**
     * 绑定views
     */
    public void bindViews(View view) {

    }
}
