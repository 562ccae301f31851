/*
 * Shows the signed-in user's account screen and sends each tap to the matching next step.
 * onCreateView inflates the layout by resource name and keeps the buttons it needs. It also uses
 * two AppConfig flags to choose which phone row is shown and whether the switch-account link
 * appears. onStart fills in the account name each time the fragment starts. Every listener is this
 * fragment, so onClick is the one dispatch point: it matches the tapped view's id against ids
 * looked up by name, then pushes a sub-fragment, copies the user code, pops back or closes the
 * activity.
 */
package com.DraleVik.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;

public class UserInfoFragment extends AccountFragment implements OnClickListener{

		/**
		 * These button references are assigned in onCreateView and stay null until it has run.
		 */
		private ImageButton realNameButton;
		private ImageButton rechargeRecordButton;
		private ImageButton accountIdButton;
		private ImageButton changePwdButton;
		private ImageButton bindPhoneButton;
		private ImageButton unbindPhoneButton;
		
		
		private TextView accountNameText;
		
		private RelativeLayout accountNameLayout;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
	        // The inflater passed in is not used; a new one is taken from the host activity, so
	        // getActivity() must be non-null when the view is created.
	        LayoutInflater localInflater = LayoutInflater.from(getActivity());
			
	        // The layout and every view id are resolved by name through ResourceHelper at run time
	        // rather than through generated constants, so a renamed resource is not caught at
	        // compile time.
	        View content = localInflater.inflate(ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_user_info"), container, false);
			
			// The inner info layout goes to the inherited bindViews before the remaining views are
			// looked up.
			bindViews(content.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_user_info_layout")));
			
			accountIdButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_account_id"));
			
			changePwdButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_change_pwd"));
			
			bindPhoneButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_bind_phone"));
			
			unbindPhoneButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_unbind_phone"));
			
			realNameButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_real_name_verify"));
			
			rechargeRecordButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_recharge_record"));
			
			View backButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_base_back"));
			// Back and close always get this listener; onClick sends them to popFragment and
			// exitActivity.
			backButton.setOnClickListener(this);
			
			View closeButton = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_base_close"));
			closeButton.setOnClickListener(this);
			
			accountNameText = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_info_account_name"));

			TextView changeAccountText = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_info_change_account"));
			// The listener is attached here whatever canChangeAccount says; when that flag is off,
			// the same view is hidden further down, so it cannot be tapped.
			changeAccountText.setOnClickListener(this);
			
			accountNameLayout = content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_info_account_name_layout"));
			
			accountIdButton.setOnClickListener(this);
			changePwdButton.setOnClickListener(this);
			realNameButton.setOnClickListener(this);
			rechargeRecordButton.setOnClickListener(this);
			//绑定/解绑手机
			if(AppConfig.phoneBound ){
				// Only one of the bind and unbind rows is made visible, and only the button in
				// that row gets a listener, so the hidden button never reaches onClick.
				content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_bind_phone_layout")).setVisibility(View.GONE);
				content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_unbind_phone_layout")).setVisibility(View.VISIBLE);
				unbindPhoneButton.setOnClickListener(this);
			}else{
				content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_bind_phone_layout")).setVisibility(View.VISIBLE);
				content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_info_unbind_phone_layout")).setVisibility(View.GONE);
				bindPhoneButton.setOnClickListener(this);
			}
			//切换账号
			if(AppConfig.canChangeAccount){
				// Looks up the same view as changeAccountText and sets the same listener again,
				// which leaves it with one listener as before.
				content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_info_change_account")).setOnClickListener(this);
			}else{
				content.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_info_change_account")).setVisibility(View.GONE);
			}
			// The font helper is applied only to these two text views, not to the buttons.
			ViewUtil.applyFont(accountNameText);
			ViewUtil.applyFont(changeAccountText);

	        return content;
		}
		
		@Override
		public void onStart() {
			// The label is refreshed on every start rather than once in onCreateView, so it shows
			// the current account whenever the fragment starts again.
			super.onStart();
			//更新用户名UI
			updateAccountLabel(accountNameText,accountNameLayout);	
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Ids are resolved by name on each click and compared in order; the first match wins,
			// and a view whose id matches none of them does nothing.
			if(id == ResourceHelper.getResourceId(getActivity(), "l_user_info_change_pwd","id")) {
				replaceFragmentToAccountActivity(new ChangePwdFragment(), true);
			} else if(id == ResourceHelper.getResourceId(getActivity(), "l_user_info_bind_phone","id")) {
				BindPhoneFragment bindPhoneFragment= new BindPhoneFragment();
				Bundle args = new Bundle();
				// The bind-phone, real-name and change-account screens receive "shouldShowBack"
				// set to true; the change-password, unbind-phone and recharge-record screens are
				// pushed with no arguments.
				args.putBoolean("shouldShowBack", true);
				bindPhoneFragment.setArguments(args);
				replaceFragmentToAccountActivity(bindPhoneFragment, true);
			} else if(id == ResourceHelper.getResourceId(getActivity(), "l_user_info_unbind_phone","id")) {
					replaceFragmentToAccountActivity(new UnbindPhoneFragment(),true);
			} else if(id == ResourceHelper.getResourceId(getActivity(), "l_user_info_real_name_verify","id")) {
				RealNameFragment realNameFragment= new RealNameFragment();
				Bundle args = new Bundle();
				args.putBoolean("shouldShowBack", true);
				realNameFragment.setArguments(args);
				replaceFragmentToAccountActivity(realNameFragment, true);
			} else if(id == ResourceHelper.getResourceId(getActivity(), "l_user_info_recharge_record","id")) {
				//充值记录
				replaceFragmentToAccountActivity(new PayRecordFragment(), true);
			} else if( id == ResourceHelper.getResourceId(getActivity(), "l_user_info_account_id","id")) {
				ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// AppConfig.userCode is placed on the clipboard as plain text under the label
				// "text", then a toast says the user code was copied.
				ClipData clipData = ClipData.newPlainText("text", AppConfig.userCode);
				cmb.setPrimaryClip(clipData);
				ToastUtil.showToast(getActivity(), "用户编号复制成功");
			}  else if(id == ResourceHelper.getResourceId(getActivity(), "l_account_center_base_back","id")){
				// popFragment and exitActivity come from the base class; close exits the whole
				// activity, while back only pops this screen.
				popFragment();
			}  else if(id == ResourceHelper.getResourceId(getActivity(), "l_account_center_base_close", "id")) {
				exitActivity(getActivity());
			} else if(id == ResourceHelper.getResourceId(getActivity(), "l_account_info_change_account", "id")) {
				//切换账号
				ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
				Bundle changeAccountBundle = new Bundle();
				changeAccountBundle.putBoolean("shouldShowBack", true);
				changeAccountFragment.setArguments(changeAccountBundle);	
				replaceFragmentToAccountActivity(changeAccountFragment, true);
			}
		}
		@Override
		public void onResume() {
			// Does nothing beyond the base class.
			super.onResume();
		}
		
 }
