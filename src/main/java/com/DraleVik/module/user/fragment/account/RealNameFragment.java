/*
 * Collects a name and an ID number, checks that both are present and passes them to the presenter
 * for real-name verification. If AppConfig.isRealNameVerified is already set, the inputs are
 * locked, the submit button is hidden and the presenter loads the stored details into
 * fillNameAndId. Leaving the screen depends on the fragment arguments and the AppConfig flags.
 * When leaving is blocked, back and close show the real-name notice dialog instead. Every
 * successful or permitted exit reports a result to JoySdk through goToMainPage, except a back
 * press with shouldShowBack set, which reports onNotRealName directly when unverified.
 */
package com.DraleVik.module.user.fragment.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.user.contract.realname.RealNamePresenter;
import com.DraleVik.module.user.contract.realname.RealNameView;
import com.DraleVik.module.user.presenter.RealNamePresenterImpl;
import com.DraleVik.sdk.JoySdk;

public class RealNameFragment extends AccountFragment implements View.OnClickListener, RealNameView {


    private EditText nameInput, idInput;
    private Button ensureButton;
    private TextView tipText;
    /**
     * Read from the shouldShowBack argument. When true, leaving pops this fragment instead of
     * closing the activity.
     */
    private boolean shouldShowBack;

    /**
     * Read from the notAllowClose argument. When true, back and close only show the notice,
     * whatever the verification state.
     */
    private boolean notAllowClose;

    private RealNamePresenter presenter;

    /**
     * The presenter created here is not stored. The field is assigned only through setPresenter,
     * which onCreateView's loadRealNameInfo call depends on.
     */
    public RealNameFragment() {
        new RealNamePresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果已经实名
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_real_name_validate", "layout"),
                container, false);
        bindViews(view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_frg_real_name_validate_layout")));

        nameInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_real_name_input_name", "id"));
        idInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_real_name_input_id", "id"));
        ensureButton = view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_real_name_ensure", "id"));
        tipText = view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_real_name_tip", "id"));
        ensureButton.setOnClickListener(this);

        // For a verified user, TYPE_NULL together with non-focusable fields stops both typing and
        // the soft keyboard. The fields are then only filled by fillNameAndId.
        if (AppConfig.isRealNameVerified) {
            presenter.loadRealNameInfo(getActivity());
            nameInput.setFocusable(false);
            idInput.setFocusable(false);
            nameInput.setInputType(InputType.TYPE_NULL);
            idInput.setInputType(InputType.TYPE_NULL);
            //remove button
            ensureButton.setVisibility(View.GONE);
            tipText.setText("您已实名认证成功，如需修改，请联系客服");
        }

        // Both flags stay false when no arguments were given.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shouldShowBack = bundle.getBoolean("shouldShowBack");
            notAllowClose = bundle.getBoolean("notAllowClose");
        }

        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_real_name_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_real_name_close")).setOnClickListener(this);

        ViewUtil.applyFont(nameInput);
        ViewUtil.applyFont(idInput);
        ViewUtil.applyFont(ensureButton);
        ViewUtil.applyFont(tipText);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(getActivity(), "l_real_name_ensure", "id")) {
            submitRealName();
        } else if (v.getId() == ResourceHelper.getResourceId(getActivity(), "l_real_name_back", "id")) {
            if (notAllowClose){
                DialogManager.showTipTwoCancelable(getActivity(), AppConfig.realNameNotice, null,
                        "确定", false);
                return;
            }
            // Leaving is also blocked while the real-name check has not run, real-name is required
            // and the user is not verified.
            if (!AppConfig.isRealNameChecked && AppConfig.realNameRequired && !AppConfig.isRealNameVerified) {
                DialogManager.showTipTwoCancelable(getActivity(), AppConfig.realNameNotice, null,
                        "确定", false);
                return;
            }
            // Without shouldShowBack the screen is left by closing the activity and reporting the
            // login result. With it, only this fragment is popped and an unverified user reported.
            if (!shouldShowBack) {
                exitActivity(getActivity());
                goToMainPage();
            } else {
                popFragment();
            }
            if (shouldShowBack && !AppConfig.isRealNameVerified) {
                JoySdk.getInstance().onNotRealName();
            }
        } else if (v.getId() == ResourceHelper.getResourceId(getActivity(), "l_real_name_close", "id")) {
            if (notAllowClose){
                DialogManager.showTipTwoCancelable(getActivity(), AppConfig.realNameNotice, null,
                        "确定", false);
                return;
            }
            if (!AppConfig.isRealNameChecked && AppConfig.realNameRequired && !AppConfig.isRealNameVerified) {
                DialogManager.showTipTwoCancelable(getActivity(), AppConfig.realNameNotice, null,
                        "确定", false);
                return;
            }
            // Close reports the result first and then exits the activity, whatever shouldShowBack
            // is.
            goToMainPage();
            exitActivity(getActivity());
        }
    }

    @Override
    public boolean canCancelPayment() {
        // Example: when the check has not run, real-name is required and the user is unverified,
        // the notice shows and the result is true. Otherwise the fragment is popped and the result
        // is true only when shouldShowBack is set, and with shouldShowBack false it returns false
        // without acting.
        if (!AppConfig.isRealNameChecked) {
            if (AppConfig.realNameRequired && !AppConfig.isRealNameVerified) {
                DialogManager.showTipTwoCancelable(getActivity(), AppConfig.realNameNotice, new DialogManager.SingleActionListener() {
                    @Override
                    public void onConfirm() {

                    }
                },
                        "确定", false);
                return true;
            } else {
                if (shouldShowBack) {
                    popFragment();
                }
                return shouldShowBack;
            }
        }

        if (shouldShowBack) {
            popFragment();
        }

        return shouldShowBack;
    }

    /**
     * In the after-login flow, only the real-name callbacks are sent, with the code from JoySdk
     * when verified. Otherwise login is completed as failed with code 0, or as successful with the
     * real-name code.
     */
    private void goToMainPage() {
        if (AppConfig.isAfterLoginFlow) {
            if (!AppConfig.isRealNameVerified) {
                JoySdk.getInstance().onNotRealName();
            } else {
                JoySdk.getInstance().onRealName(JoySdk.getInstance().getRealNameCode());
            }
            return;
        }
        if (!AppConfig.isRealNameVerified) {
            JoySdk.getInstance().onLoginComplete(false, 0);
        } else {
            JoySdk.getInstance().onLoginComplete(true, JoySdk.getInstance().getRealNameCode());
        }
    }

    private void submitRealName() {
        String name = nameInput.getText().toString().trim();
        String id = idInput.getText().toString().trim();
        // The || evaluates left to right, so the name is checked first, and an empty name stops
        // the submit before the ID number is checked.
        if (stringIsEmpty(name, "身份证姓名不能为空") || stringIsEmpty(id, "身份证号码不能为空")) {
            return;
        }
        presenter.verifyRealName(getActivity(), name, id);
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear runs on destroy and pairs with start, which runs on every resume.
        presenter.clear();
    }

    @Override
    public void setPresenter(RealNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVerifySuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // The result is reported before leaving. The verified branch of goToMainPage reads
        // AppConfig.isRealNameVerified when this call is made.
        goToMainPage();
        if (shouldShowBack) {
            popFragment();
        } else {
            // Without shouldShowBack, the activity is finished directly here, rather than through
            // exitActivity as back and close do.
            getActivity().finish();
        }
    }

    @Override
    public void showErrorToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fillNameAndId(String name, String id) {
        nameInput.setText(name);
        idInput.setText(id);
    }

    @Override
    public void showWarning(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
