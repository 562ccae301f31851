/*
 * Hosts the SDK's account screens. The launching intent's showingType picks one starting fragment,
 * and the flags notAllowClose, isFinishOnBack and isGateShown then decide how the back key
 * behaves. Hosted fragments report themselves through setFragment, so onKeyDown can ask the
 * current one whether to keep the back key or be popped. On create the activity registers itself
 * with JoySdk. It hides the floating view on every resume and shows it again only in onDestroy.
 */
package com.DraleVik.module.user.fragment.account;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.BaseActivity;
import com.DraleVik.module.FragmentHost;
import com.DraleVik.module.pay.ui.PhoneBindFragment;
import com.DraleVik.module.point.FloatViewManager;
import com.DraleVik.module.user.fragment.service.CustomerServiceFragment;
import com.DraleVik.sdk.JoySdk;

public class BaseAccountActivity extends BaseActivity implements FragmentHost {

    /**
     * Set only for showingType 9. While true, back is always consumed and never leaves the
     * real-name page.
     */
    boolean isGateShown = false;
    /**
     * Set only for showingType 10, where the customer-service page is the first page and back
     * finishes the activity.
     */
    boolean isFinishOnBack = false;


    /**
     * Read from the intent. When true, back only shows the exit tip, so the key can never close
     * the activity.
     */
    private boolean notAllowClose = false;

    /**
     * Last fragment registered through setFragment. It is cleared after a back press pops it.
     */
    private AccountFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing extra defaults to 0, the user center. A value with no matching case adds
            // no fragment, but the activity is still registered with JoySdk below.
            int showingType = getIntent().getIntExtra("showingType", 0);
            notAllowClose = getIntent().getBooleanExtra("notAllowClose", false);

            int fragmentHostId = ResourceHelper.getIdResourceId(this, "l_account_base_fragment_host");
            // showingType picks the fragment hosted first
            switch (showingType) {
                case 0: {
                    UserCenterFragment userCenterFragment = new UserCenterFragment();
                    addFragmentToAccountActivity(this.getFragmentManager(), userCenterFragment, fragmentHostId);
                    break;
                }

                case 8: {
                    BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("shouldShowBack", false);
                    bindPhoneFragment.setArguments(arguments);
                    addFragmentToAccountActivity(this.getFragmentManager(), bindPhoneFragment, fragmentHostId);
                    break;
                }

                case 9: {
                    RealNameFragment realNameFragment = new RealNameFragment();
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("shouldShowBack", false);
                    arguments.putBoolean("notAllowClose", notAllowClose);
                    realNameFragment.setArguments(arguments);
                    addFragmentToAccountActivity(this.getFragmentManager(), realNameFragment, fragmentHostId);
                    // Marks the real-name gate so onKeyDown refuses to leave it.
                    isGateShown = true;

                    break;
                }

                case 2: {
                    PhoneBindFragment phoneBindFragment = new PhoneBindFragment();
                    addFragmentToAccountActivity(this.getFragmentManager(), phoneBindFragment, fragmentHostId);
                    break;
                }

                case 5: {
                    ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("shouldShowBack", false);
                    changeAccountFragment.setArguments(arguments);
                    addFragmentToAccountActivity(this.getFragmentManager(), changeAccountFragment, fragmentHostId);
                    break;
                }

                case 10: {
                    CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
                    Bundle arguments = new Bundle();
                    // canClose 0 keeps the fragment's close button visible. isOutsideCallThisPage
                    // makes its back button exit the activity instead of popping the fragment.
                    arguments.putInt("canClose", 0);
                    arguments.putBoolean("isOutsideCallThisPage", true);
                    customerServiceFragment.setArguments(arguments);
                    addFragmentToAccountActivity(this.getFragmentManager(), customerServiceFragment, fragmentHostId);
                    isFinishOnBack = true;
                    break;
                }

            }

            // Skipped if any step above throws, because the catch only prints the stack trace.
            JoySdk.getInstance().setAccountActivity(this);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void closeActivity() {
        this.finish();
    }

    @Override
    public int getContentViewId() {
        return ResourceHelper.getLayoutResourceId(this, "joy_activity_account_base");
    }

    @Override
    @Keep
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The checks run in priority order: notAllowClose, then finish-on-back, then the gate,
        // then the current fragment. For example, with showingType 9 and notAllowClose true, the
        // first branch wins and the gate check is never reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (notAllowClose) {
                DialogManager.showTipTwoCancelable(this, AppConfig.exitMessage, null, "确定", false);
                return true;
            }

            if (isFinishOnBack) {
                this.finish();
                return true;
            }

            if (isGateShown) {
                // The exit tip appears only for a logged-in, non-guest user who has not passed
                // real-name verification. In every case the key is consumed.
                if (!AppConfig.isRealNameVerified && AppConfig.loginSucceeded && !AppConfig.guestLogin) {
                    DialogManager.showTipTwoCancelable(this, AppConfig.exitMessage, null, "确定", false);
                }

                return true;
            }

            if (currentFragment == null) {
                return super.onKeyDown(keyCode, event);
            } else {
                // A fragment that returns true here keeps the back key for itself and is not
                // popped.
                if (currentFragment.canCancelPayment()) {
                    return true;
                }
            }

            if (currentFragment != null) {
                currentFragment.popFragment();
                // Clearing the reference makes the next back press fall through to the default
                // handling, unless another fragment registers first.
                currentFragment = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setFragment(AccountFragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is hidden on every resume but restored only in onDestroy, not on pause.
        FloatViewManager.getInstance().hideFloatView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatViewManager.getInstance().showFloatView();
    }
}
