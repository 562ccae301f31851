/*
 * Binds a phone number to the signed-in account in two steps: the user requests a verification
 * code for a checked number, then submits the number and code along with the current account
 * password. Both requests go through the presenter, which reports back through onCodeSent,
 * onBindSuccess and onBindError. On success the phone number becomes the saved login name and
 * AppConfig is marked as phone-bound. The shouldShowBack argument decides whether the back control
 * is shown and whether finishing pops this fragment or closes the whole activity.
 */
package com.DraleVik.module.user.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.timer.CodeCountDownTimer;
import com.DraleVik.module.user.contract.BindPhoneContract;
import com.DraleVik.module.user.presenter.BindPhoneController;
import com.DraleVik.user.LoginUser;
import com.DraleVik.user.UserManager;

public class BindPhoneFragment extends AccountFragment implements View.OnClickListener, BindPhoneContract.BindPhoneView {

	private EditText phoneEdit, verifyEdit;
	private TextView verifyText;
	private Button bindButton;
	private CodeCountDownTimer codeTimer;

	private BindPhoneContract.BindPhonePresenter presenter;

	/**
	 * Read from the shouldShowBack argument and stays false when there are no arguments. In that
	 * case the back control is hidden, success closes the activity, and canCancelPayment closes it
	 * too.
	 */
	private boolean showBack;

	// 记录
	private String phoneNumber;
	/**
	 * Kept from submitBind so that onBindSuccess saves the same number and password the request
	 * was sent with.
	 */
	private String pwd;

	/**
	 * The presenter field is assigned only through setPresenter. It must be set before onResume
	 * calls start, or that call fails on null.
	 */
	public BindPhoneFragment(){
		new BindPhoneController(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_bindphone", "layout"), container, false);
		bindViews(root.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_frg_bind_phone_layout")));
		verifyText = root.findViewById(ResourceHelper.getResourceId(getActivity(), "verifyTv", "id"));
		bindButton = root.findViewById(ResourceHelper.getResourceId(getActivity(), "bindPhoneBtn", "id"));
		phoneEdit = root.findViewById(ResourceHelper.getResourceId(getActivity(), "phoneET", "id"));
		verifyEdit = root.findViewById(ResourceHelper.getResourceId(getActivity(), "verifyET", "id"));

		verifyText.setOnClickListener(this);
		bindButton.setOnClickListener(this);

		if (getArguments() != null) {
			showBack = getArguments().getBoolean("shouldShowBack");
		}

		root.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_bind_phone_back")).setOnClickListener(this);
		root.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_bind_phone_close")).setOnClickListener(this);

		if (!showBack) {
			root.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_bind_phone_back")).setVisibility(View.GONE);
		}

		ViewUtil.applyFont(verifyText);
		ViewUtil.applyFont(bindButton);
		ViewUtil.applyFont(phoneEdit);
		ViewUtil.applyFont(verifyEdit);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown is cancelled first so it stops updating verifyText once the fragment is
		// destroyed.
		if (codeTimer != null) {
			codeTimer.cancel();
			codeTimer = null;
		}
		presenter.stop();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == ResourceHelper.getResourceId(getActivity(), "verifyTv", "id")) {
			sendVerifyCode();
		} else if (vId == ResourceHelper.getResourceId(getActivity(), "bindPhoneBtn", "id")) {
			String phone = phoneEdit.getText().toString().trim();
			String verify = verifyEdit.getText().toString().trim();
			// Only emptiness is checked here; the phone format is checked only when a code is
			// requested.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verify)) {
				ToastUtil.showToast(getActivity(), "请完善信息后再试!");
				return;
			}
			submitBind();
		} else if (vId == ResourceHelper.getResourceId(getActivity(), "l_bind_phone_back", "id")) {
			popFragment();
		} else if (vId == ResourceHelper.getResourceId(getActivity(), "l_bind_phone_close", "id")) {
			exitActivity(getActivity());
		}
	}

	private void sendVerifyCode() {
		String phone = phoneEdit.getText().toString().trim();
		if (!CommonUtils.isPhoneNumber(phone)) {
			ToastUtil.showToast(getActivity(), "手机号码格式有误");
			return;
		}
		// Clearing the old code first keeps a stale code from being submitted with a new number.
		verifyEdit.setText("");
		presenter.requestVerifyCode(getActivity(),phone);

		// 自动弹出键盘
		verifyEdit.setFocusable(true);
		verifyEdit.setFocusableInTouchMode(true);
		verifyEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(verifyEdit, InputMethodManager.SHOW_FORCED);
	}


	private void submitBind() {
		phoneNumber = phoneEdit.getText().toString().trim();
		String verify = verifyEdit.getText().toString().trim();

		UserManager userManager = UserManager.getInstance();
		// The password comes from the current user, so the account keeps its existing password
		// after its login name becomes the phone number.
		pwd = userManager.getUser().getPwd();
		presenter.bindPhone(getActivity(),phoneNumber, pwd, verify);
	}

	@Override
	public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onBindSuccess(String tip) {
		ToastUtil.showToast(getActivity(), tip);

		AppConfig.phoneNumber = phoneNumber;
		AppConfig.phoneBound = true;

		UserManager userManager = UserManager.getInstance();
		LoginUser user;

		userManager.readUser().getPwd();
		PrefsHelper.saveLastUsername(userManager.readUser().getUserName());

		// A null or empty password is stored as an empty string. Either way the new phone number
		// is saved as the login name with the existing uid.
		if (!TextUtils.isEmpty(pwd)) {
			userManager.saveUser(phoneNumber, pwd,
					userManager.readUser().getUid());
			user = new LoginUser(phoneNumber, pwd,
					LoginUser.LoginType.ACCOUNT_PWD);
		} else {
			userManager.saveUser(phoneNumber, "",
					userManager.readUser().getUid());
			user = new LoginUser(phoneNumber, "",
					LoginUser.LoginType.ACCOUNT_PWD);
		}
		PrefsHelper.saveLoginUser(getActivity(), user);

		if (showBack) {
			popFragment();
		} else if(getActivity() != null){
			exitActivity(getActivity());
		}
	}

	@Override
	public void onCodeSent(String tip) {
		ToastUtil.showToast(getActivity(), tip);
		// Runs for 60000 ms in 1000 ms steps, so the code label gets 60 ticks. A new timer is
		// created on every successful send.
		codeTimer = new CodeCountDownTimer(verifyText, 60000, 1000);
		codeTimer.start();
	}

	@Override
	public void onBindError(String error) {
		ToastUtil.showToast(getActivity(), error);

	}

	@Override
	public boolean canCancelPayment() {
		// When the back control is hidden, this closes the activity and returns true. When it is
		// shown, it does nothing and returns false.
		boolean superResult = !showBack;
		if(superResult) {
			exitActivity(getActivity());
		}
		return superResult;
	}
}
