/*
 * Shows the account management entry screen: the current account name, a password-change row, a
 * phone-change row and an account-switch link, each opening a replacement screen in the account
 * activity. The phone row appears only when AppConfig.phoneBound is set, which BindPhoneFragment
 * does after a successful bind. The switch link is hidden when AppConfig.canChangeAccount is
 * false. The account label is refreshed each time the fragment starts, not only when its view is
 * inflated.
 */
package com.DraleVik.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;

/**
 * 修改密码与手机号的入口界面。
 */
public class ChangePwdFragment extends AccountFragment implements View.OnClickListener {

	private TextView accountNameText;
	private TextView changeEditText;
	private TextView passwordText;
	private TextView phoneText;
	private RelativeLayout accountNameLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_base_change_pwd"), container, false);
		ImageButton passwordBtn = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_base_change_pwd_password"));
		ImageButton phoneBtn = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_base_change_pwd_phone"));
		RelativeLayout phoneLayout = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_base_change_pwd_phone_layout"));
		accountNameText = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_pwd_account_name"));
		changeEditText = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_pwd_change_edit"));
		passwordText = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_base_change_pwd_password_text"));
		phoneText = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_base_change_pwd_phone_text"));
		accountNameLayout = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_pwd_account_name_layout"));

		rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_pwd_back")).setOnClickListener(this);
		rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_pwd_close")).setOnClickListener(this);
		passwordBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		changeEditText.setOnClickListener(this);

		// Both visibility flags are read while the view is inflated, not on later starts, so a
		// change to AppConfig shows only when the view is built again.
		if (AppConfig.phoneBound) {
			phoneLayout.setVisibility(View.VISIBLE);
		} else {
			phoneLayout.setVisibility(View.GONE);
		}

		if (!AppConfig.canChangeAccount){
			changeEditText.setVisibility(View.GONE);
		}
		ViewUtil.applyFont(accountNameText);
		ViewUtil.applyFont(changeEditText);
		ViewUtil.applyFont(passwordText);
		ViewUtil.applyFont(phoneText);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including a return from a sub-screen, so the label is recomputed
		// whenever this screen comes back into view.
		updateAccountLabel(accountNameText, accountNameLayout);
	}

	@Override
	public void onClick(View v) {
		// Click targets are matched by resolving each id name at click time; a view whose id
		// matches none of them is ignored.
		int vId = v.getId();
		if (vId == ResourceHelper.getResourceId(getActivity(), "l_frg_base_change_pwd_password", "id")) {
			replaceFragmentToAccountActivity(new ChangePasswordFragment(), true);
		} else if (vId == ResourceHelper.getResourceId(getActivity(), "l_frg_base_change_pwd_phone", "id")) {
			replaceFragmentToAccountActivity(new ChangePhoneFragment(), true);
		} else if (vId == ResourceHelper.getResourceId(getActivity(), "l_change_pwd_back", "id")) {
			popFragment();
		} else if (vId == ResourceHelper.getResourceId(getActivity(), "l_change_pwd_close", "id")) {
			exitActivity(getActivity());
		} else if (vId == ResourceHelper.getResourceId(getActivity(), "l_change_pwd_change_edit", "id")) {
			ChangeAccountFragment changeFragment = new ChangeAccountFragment();
			// The switch screen gets shouldShowBack set to true. This is the same key
			// BindPhoneFragment reads to decide whether to show its back control.
			Bundle bundle = new Bundle();
			bundle.putBoolean("shouldShowBack", true);
			changeFragment.setArguments(bundle);
			replaceFragmentToAccountActivity(changeFragment, true);
		}
	}
}
