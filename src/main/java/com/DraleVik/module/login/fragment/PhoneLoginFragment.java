/*
 * First step of phone login: it collects a number, asks the presenter to send a code, and offers a
 * switch to password login plus links to the two protocol pages. The presenter is built in the
 * constructor, bound through setPresenter, subscribed in onResume and unsubscribed in onDestroy.
 * showError shows the message and then opens PhoneCodeFragment with the number last submitted, so
 * that screen's countdown starts on arrival. fillPhone lets the presenter fill in a number.
 * Arguments can preset the number and decide whether back pops this fragment or finishes the
 * activity.
 */
package com.DraleVik.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.LinkTextHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.contract.VerifyCodeContract.VerifyCodePresenter;
import com.DraleVik.module.login.contract.VerifyCodeContract.VerifyCodeView;
import com.DraleVik.wight.ClearEditText;
import com.DraleVik.wight.PhoneSelectListener;

public class PhoneLoginFragment extends AccountFragment implements View.OnClickListener,
        VerifyCodeView, PhoneSelectListener {

    private VerifyCodePresenter presenter;
    private View rootView;
    private View userImage;
    private FrameLayout backLayout;
    private ClearEditText phoneInput;
    private TextView fetchCodeButton;
    private TextView protocolTip;
    private TextView usePwdButton;

    /**
     * Set only when fetch-code is pressed; showError forwards it, so it is null if showError runs
     * before any send.
     */
    private String phoneNumber;

    public static final String KEY_MOBILE_NUM = "use_mobile_num";
    public static final String KEY_CAN_BACK_STACK = "canBackStack";

    /**
     * Read from arguments in onStart; it stays false when there are no arguments or the key is
     * absent, and back then finishes the activity.
     */
    private boolean canBackStack;

    public PhoneLoginFragment(){
        // the presenter registers itself through setPresenter
        new com.DraleVik.module.login.presenter.SmsCodePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(ResourceHelper.getResourceId(getActivity(),"joy_frg_login_phone_k","layout"), container, false);

        backLayout = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_phone_login_back"));
        userImage = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_phone_login_type_userImg"));
        fetchCodeButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_phone_login_fetch_code"));
        usePwdButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_phone_login_use_pwd"));
        phoneInput = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_phone_login_phone_num"));
        backLayout.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        usePwdButton.setOnClickListener(this);

        protocolTip = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_phone_login_tip"));
        LinkTextHelper.LinkClickListener agreementLinkListener = new LinkTextHelper.LinkClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolFragment protocolFragment = new ProtocolFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("protocol_Type",2);
                protocolFragment.setArguments(bundle);
                replaceFragmentToActivity(protocolFragment,true);
            }
        };
        LinkTextHelper.LinkClickListener privacyLinkListener = new LinkTextHelper.LinkClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolFragment protocolFragment = new ProtocolFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("protocol_Type",1);
                protocolFragment.setArguments(bundle);
                replaceFragmentToActivity(protocolFragment,true);
            }
        };
        LinkTextHelper.getInstance().setLinks(protocolTip,"服务协议", agreementLinkListener,
                "隐私声明", privacyLinkListener);

        //set font
        ViewUtil.applyFont(protocolTip);
        ViewUtil.applyFont(usePwdButton);
        ViewUtil.applyFont(fetchCodeButton);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With canBackStack false, back closes the whole activity rather than returning to an
        // earlier fragment.
        if(id == ResourceHelper.getResourceId(getActivity(),"k_phone_login_back","id")){
            if (canBackStack) {
                popFragment();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }else if(id == ResourceHelper.getResourceId(getActivity(),"k_frg_phone_login_fetch_code","id")){
            // The number is trimmed, so input of only spaces counts as empty and is rejected
            // before the presenter is called.
            phoneNumber = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showToast(getActivity(),"请输入手机号");
                return;
            }
            presenter.sendCode(getActivity(),phoneNumber);
        }else if(id == ResourceHelper.getIdResourceId(getActivity(),"k_frg_phone_login_use_pwd")){
            AccountFragment loginAccountFragment = new LoginAccountFragment();
            Bundle bundle = new Bundle();
            // The password screen is told it may pop back here instead of finishing the activity.
            bundle.putBoolean(KEY_CAN_BACK_STACK, true);
            loginAccountFragment.setArguments(bundle);
            replaceFragmentToActivity(loginAccountFragment, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a preset number in the arguments overwrites what the user typed
        // whenever the fragment comes back into view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String mobileNum = bundle.getString(KEY_MOBILE_NUM);
            if (!TextUtils.isEmpty(mobileNum)) {
                phoneInput.setText(mobileNum);
            }

            canBackStack = bundle.getBoolean(KEY_CAN_BACK_STACK);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void fillPhone(String phone, String userName) {
        phoneInput.setText(phone);
    }

    @Override
    public void setPresenter(VerifyCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {
        // After the message, the flow moves on to code entry, carrying phoneNumber under
        // KPhoneNum, which PhoneCodeFragment reads in onCreateView.
        ToastUtil.showToast(getActivity(),error);
        PhoneCodeFragment phoneCodeFragment = new PhoneCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KPhoneNum",phoneNumber);
        phoneCodeFragment.setArguments(bundle);
        replaceFragmentToActivity(phoneCodeFragment,true);
    }
}
