/*
 * Second step of phone login: it shows the number passed in, takes the SMS code the user types and
 * hands both to the presenter, and drives a resend countdown on the fetch-code button. The
 * presenter is built in the constructor, bound through setPresenter, subscribed in onResume and
 * unsubscribed in onDestroy; it answers through showCodeSent, showError and onLoginSuccess. The
 * countdown starts when the view is built with a number and again on every sent code. Opening
 * either protocol link stops it, and protocolOpened keeps it from restarting when the view is
 * rebuilt on return. A successful login stores the number and code, closes the activity and
 * reports the response to JoySdk.
 */
package com.DraleVik.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.LinkTextHelper;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.contract.LoginContract.LoginPresenter;
import com.DraleVik.module.login.contract.LoginContract.LoginView;
import com.DraleVik.module.login.timer.CodeCountDownTimer;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.LoginUser;
import com.DraleVik.wight.ClearEditText;

public class PhoneCodeFragment extends AccountFragment implements View.OnClickListener, LoginView {

    private View rootView;
    private LoginPresenter presenter;
    private TextView phoneNumView;
    private ClearEditText codeInput;
    private TextView loginButton;
    private TextView fetchCodeButton;
    private TextView phoneNumLabel;
    private ImageButton backButton;
    private TextView protocolTip;

    /**
     * Both values are read from the views only when the login button is pressed, and
     * onLoginSuccess saves them, so they hold whatever was submitted last.
     */
    private String phoneNumber;
    private String verifyCode;
    private CodeCountDownTimer timer;
    /**
     * Set once either protocol link is opened and never cleared, so for the rest of this instance
     * a rebuilt view starts no countdown from its arguments.
     */
    boolean protocolOpened = false;
    public PhoneCodeFragment(){
        // the presenter registers itself through setPresenter
        new com.DraleVik.module.login.presenter.VerifyCodePresenter(this);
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

        // The layout and every view id are resolved by name at run time through ResourceHelper.
        rootView = inflater.inflate(ResourceHelper.getResourceId(getActivity(),"joy_frg_login_phone_code_k","layout"), container, false);

        phoneNumLabel = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_login_phone_code_phone_num_text"));
        phoneNumView = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_login_phone_code_phone_num"));
        loginButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_login_phone_code_login"));
        fetchCodeButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_login_phone_code_fetch_code"));
        codeInput = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_login_phone_code_input"));
        backButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_login_phone_code_back"));


        loginButton.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Arguments must be set; the number arrives under KPhoneNum, as
        // PhoneLoginFragment.showError sends it. A missing or empty number leaves the label blank
        // and starts no countdown.
        String phoneNumStr = getArguments().getString("KPhoneNum");
        if (!TextUtils.isEmpty(phoneNumStr)) {
            phoneNumView.setText(phoneNumStr);
            // onCreateView runs again when this fragment comes back from the back stack, so an
            // earlier timer may still be referenced; it is finished and dropped before any new one
            // is made.
            if (timer != null) {
                timer.onFinish();
                timer = null;
            }
            if (!protocolOpened) {
                // 60000 ms counted down in 1000 ms steps gives 60 one-second ticks on the
                // fetch-code button.
                timer = new CodeCountDownTimer(fetchCodeButton, 60000, 1000);
                timer.start();
            }
        }

        protocolTip = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(),"k_frg_phone_code_login_tip"));
        LinkTextHelper.LinkClickListener agreementLinkListener = new LinkTextHelper.LinkClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped and the button given resend text before the protocol
                // page opens, because protocolOpened then keeps onCreateView from starting a fresh
                // countdown on return.
                if (timer != null) {
                    timer.onFinish();
                }
                fetchCodeButton.setText("重新获取验证码");
                timer = null;
                protocolOpened = true;
                ProtocolFragment protocolFragment = new ProtocolFragment();
                Bundle bundle = new Bundle();
                // Type 2 opens the user agreement; ProtocolFragment treats every value other than
                // 1 this way.
                bundle.putInt("protocol_Type",2);
                protocolFragment.setArguments(bundle);
                replaceFragmentToActivity(protocolFragment,true);
            }
        };
        LinkTextHelper.LinkClickListener privacyLinkListener = new LinkTextHelper.LinkClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.onFinish();
                }
                fetchCodeButton.setText("重新获取验证码");
                timer = null;
                protocolOpened = true;
                ProtocolFragment protocolFragment = new ProtocolFragment();
                Bundle bundle = new Bundle();
                // Type 1 is the only value that opens the privacy page in ProtocolFragment.
                bundle.putInt("protocol_Type",1);
                protocolFragment.setArguments(bundle);
                replaceFragmentToActivity(protocolFragment,true);
            }
        };
        // Each label text inside the tip is linked to its own listener: the first to the
        // agreement, the second to privacy.
        LinkTextHelper.getInstance().setLinks(protocolTip,"服务协议", agreementLinkListener,
                "隐私声明", privacyLinkListener);

        //set font
        ViewUtil.applyFont(protocolTip);
        ViewUtil.applyFont(phoneNumLabel);
        ViewUtil.applyFont(phoneNumView);
        ViewUtil.applyFont(loginButton);
        ViewUtil.applyFont(fetchCodeButton);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from a protocol page.
        codeInput.resetState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One listener serves all three buttons, with each id looked up by name on every click.
        if(id == ResourceHelper.getResourceId(getActivity(),"k_frg_login_phone_code_login","id")){
            // Both values go into fields before the call so onLoginSuccess saves exactly what was
            // submitted; unlike fetch-code, no empty check is made on the code.
            phoneNumber = phoneNumView.getText().toString();
            verifyCode = codeInput.getText().toString();
            // getActivity() is null while the fragment is detached, and then nothing is sent.
            if (getActivity() != null) {
                presenter.loginWithCode(getActivity(), phoneNumber, verifyCode);
            }
        }else if(id == ResourceHelper.getResourceId(getActivity(),"k_frg_login_phone_code_fetch_code","id")){
            String phoneNum = phoneNumView.getText().toString();
            // The number comes from the label filled from arguments, so an empty label is the only
            // case rejected here.
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showToast(getActivity(), "手机号码不能为空");
                return;
            }
            presenter.requestCode(getActivity(), phoneNum);
            // No countdown starts here. Only showCodeSent restarts it; showError just shows the
            // message.
            codeInput.setFocusable(true);
        }else if(id == ResourceHelper.getResourceId(getActivity(),"k_frg_login_phone_code_back","id")){
            popFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; the matching unsubscribe is in onDestroy.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        if (timer != null) {
            // Here the timer is cancelled, whereas the replacement paths call onFinish.
            timer.cancel();
        }
    }

    @Override
    public void showCodeSent(String desc) {
        // An empty or null text skips both the toast and the countdown restart.
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        ToastUtil.showToast(getActivity(),desc);
        // Every sent code restarts the full 60-second countdown and replaces any running one.
        if (timer != null) {
            timer.onFinish();
            timer = null;
        }
        timer = new CodeCountDownTimer(fetchCodeButton, 60000, 1000);
        timer.start();

    }

    @Override
    public void onLoginSuccess(final LoginResponse response) {

        // Saved before the permission request, so the account is stored whether permission is
        // granted or denied.
        PrefsHelper.saveAccount(getActivity(), phoneNumber, verifyCode);

        // Both branches finish the activity with no transition and send message 1001 with the
        // result. Only onGranted (storage permission) also stores a PHONE_CODE LoginUser.
        PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback(){

            @Override
            public void onGranted() {
                LoginUser loginUser = new LoginUser(phoneNumber, verifyCode, LoginUser.LoginType.PHONE_CODE);
                PrefsHelper.saveLoginUser(getActivity(), loginUser);
                getActivity().finish();
                getActivity().overridePendingTransition(0,0);

                //notify the SDK
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
            }

            @Override
            public void onDenied() {

                getActivity().finish();
                getActivity().overridePendingTransition(0,0);

                //notify the SDK
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
            }

        });

    }

    @Override
    public void showError(String error) {
        // Only the message is shown; any running countdown is left as it is.
        ToastUtil.showToast(getActivity(),error);
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

}
