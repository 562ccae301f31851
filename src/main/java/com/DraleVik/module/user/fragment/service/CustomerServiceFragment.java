/*
 * Shows the customer-service contacts (phone, QQ, QQ group and website) and opens each one after a
 * confirmation dialog. onCreateView binds the rows and reads the arguments that control the back
 * and close buttons. onStart fills the rows from AppConfig each time the fragment starts and hides
 * any row whose value is empty. onClick routes taps by comparing the view id with ids looked up by
 * resource name. The phone path goes through a runtime CALL_PHONE permission request before
 * callService places the call.
 */
package com.DraleVik.module.user.fragment.service;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.LogHelper;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.BaseActivity;

public class CustomerServiceFragment extends AccountFragment implements View.OnClickListener {

    private LinearLayout qqLayout;
    private LinearLayout qqGroupLayout;
    private LinearLayout phoneLayout;
    private LinearLayout websiteLayout;

    private TextView phoneValue;
    private TextView qqValue;
    private TextView qqGroupValue;
    private TextView websiteValue;

    private TextView phoneLabel;
    private TextView qqLabel;
    private TextView qqGroupLabel;
    private TextView websiteLabel;

    private TextView closeText;
    private boolean canBack = false;
    /**
     * A nonzero value hides the close button. It stays 0 when there are no arguments, but becomes
     * -1 when arguments exist without a canClose key, which also hides the button.
     */
    private int canClose = 0;

    /**
     * True when the page is opened through the isOutsideCallThisPage argument, as
     * BaseAccountActivity does for showingType 10. Back then exits the activity rather than
     * popping the fragment.
     */
    private boolean outsideCall = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // The layout and every id are resolved by name through ResourceHelper rather than
        // generated R constants, so these names must match the resource files.
        View view = mInflater.inflate(ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_custom_service"), container, false);
        qqLayout = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_service_qq_layout"));
        qqLayout.setOnClickListener(this);
        qqGroupLayout = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_service_qq_group_layout"));
        qqGroupLayout.setOnClickListener(this);
        phoneLayout = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_service_phone_layout"));
        phoneLayout.setOnClickListener(this);
        websiteLayout = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_service_official_web_site_layout"));
        websiteLayout.setOnClickListener(this);

        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_service_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_service_close")).setOnClickListener(this);

        // The value and label text views are looked up with the application context, while the
        // layouts above use the activity.
        phoneValue = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_phone"));
        qqValue = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_qq"));
        qqGroupValue = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_qq_group"));
        websiteValue = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_web_site"));

        phoneLabel = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_phone_text"));
        qqLabel = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_qq_text"));
        qqGroupLabel = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_qq_group_text"));
        websiteLabel = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "id_service_web_site_text"));

        // The same font is applied to all four values and their four labels.
        ViewUtil.applyFont(phoneValue);
        ViewUtil.applyFont(qqValue);
        ViewUtil.applyFont(qqGroupValue);
        ViewUtil.applyFont(websiteValue);
        ViewUtil.applyFont(phoneLabel);
        ViewUtil.applyFont(qqLabel);
        ViewUtil.applyFont(qqGroupLabel);
        ViewUtil.applyFont(websiteLabel);

        Bundle bundle = getArguments();
        if (bundle != null) {
            canBack = bundle.getBoolean("canBack");
            canClose = bundle.getInt("canClose", -1);
            outsideCall = bundle.getBoolean("isOutsideCallThisPage", false);
        }

        // The close button is shown only for canClose 0, as BaseAccountActivity passes, and hidden
        // for any other value, including the -1 default.
        if (canClose != 0) {
            view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_service_close")).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so contact values changed in AppConfig while the fragment was
        // stopped appear on return. An empty or null value hides the whole row, so it also cannot
        // be tapped.
        if (TextUtils.isEmpty(AppConfig.servicePhone)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneValue.setText(AppConfig.servicePhone);
            // The underline flag is added to the paint's own flags.
            phoneValue.getPaint().setFlags(phoneValue.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (TextUtils.isEmpty(AppConfig.serviceQq)) {
            qqLayout.setVisibility(View.GONE);
        } else {
            qqLayout.setVisibility(View.VISIBLE);
            qqValue.setText(AppConfig.serviceQq);
            qqValue.getPaint().setFlags(qqValue.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (TextUtils.isEmpty(AppConfig.serviceQqGroup)) {
            qqGroupLayout.setVisibility(View.GONE);
        } else {
            qqGroupLayout.setVisibility(View.VISIBLE);
            qqGroupValue.setText(AppConfig.serviceQqGroup);
            qqGroupValue.getPaint().setFlags(qqGroupValue.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (TextUtils.isEmpty(AppConfig.serviceWebsite)) {
            websiteLayout.setVisibility(View.GONE);
        } else {
            websiteLayout.setVisibility(View.VISIBLE);
            websiteValue.setText(AppConfig.serviceWebsite);
            websiteValue.getPaint().setFlags(websiteValue.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Ids are resolved by name on each click rather than cached. Every contact branch asks for
        // confirmation before acting.
        if (viewId == ResourceHelper.getResourceId(getActivity(),"id_service_qq_layout","id")) {
            DialogManager.showTip(getActivity(), "联系QQ客服", new DialogManager.SingleActionListener() {
                @Override
                public void onConfirm() {
                    try {
                        // If no app handles the URL, startActivity throws, and the user is told to
                        // install mobile QQ while the failure is logged.
                        String url = AppConfig.qqChatUrl;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "请安装手机QQ");
                        LogHelper.logInfo("手机没有安装QQ");
                    }
                }
            });
        } else if (viewId == ResourceHelper.getResourceId(getActivity(),"id_service_phone_layout","id")) {
            DialogManager.showTip(getActivity(), "拨打客服电话", new DialogManager.SingleActionListener() {
                @Override
                public void onConfirm() {
                    // There are three outcomes. On devices without runtime permissions, or when
                    // the permission is already held, the call goes straight out. Otherwise a
                    // request is made, but only when the host is a BaseActivity; if it is not, the
                    // confirmed tap does nothing.
                    if (PermissionUtils.needsRuntimePermission(getActivity())) {
                        if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                            if (getActivity() instanceof BaseActivity) {
                                PermissionUtils.requestPermission(getActivity(), Manifest.permission.CALL_PHONE,
                                        new PermissionUtils.OperationCallback() {
                                            @Override
                                            public void onGranted() {
                                                //权限授予之后,直接执行原来想要实现的方法
                                                callService();
                                            }

                                            @Override
                                            public void onDenied() {

                                                // After a first denial, the permission is asked for
                                                // again with a tip that calling will be unavailable.
                                                // A second denial only shows a toast.
                                                PermissionUtils.requestPermissionWithTip(getActivity(),
                                                        "拒绝该权限后，将无法使用打电话功能", Manifest.permission.CALL_PHONE, new PermissionUtils.OperationCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                callService();
                                                            }

                                                            @Override
                                                            public void onDenied() {
                                                                ToastUtil.showToast(getActivity(), "您已拒绝使用打电话功能");
                                                            }
                                                        });
                                            }
                                        });
                            }
                        } else {
                            callService();
                        }
                    } else {
                        callService();
                    }
                }
            });

        } else if (viewId == ResourceHelper.getResourceId(getActivity(),"id_service_qq_group_layout","id")) {
            DialogManager.showTip(getActivity(), "加入QQ群", new DialogManager.SingleActionListener() {
                @Override
                public void onConfirm() {
                    final String key = AppConfig.serviceQqGroup;
                    try {
                        // The configured group number goes into the uin parameter of a mobile QQ
                        // card URI. A failure to launch is handled the same way as in the QQ chat
                        // case.
                        String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + key + "&card_type=group&source=qrcode";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "请安装手机QQ");
                        LogHelper.logInfo("手机没有安装QQ");
                    }
                }
            });

        } else if (viewId == ResourceHelper.getResourceId(getActivity(),"id_service_official_web_site_layout","id")) {
            DialogManager.showTip(getActivity(), "打开官网", new DialogManager.SingleActionListener() {
                @Override
                public void onConfirm() {
                    String url = AppConfig.serviceWebsite;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ex) {
                        // Appending an empty string turns a null message into the text "null", so
                        // the toast always receives a string.
                        ToastUtil.showToast(getActivity(), ex.getMessage() + "");
                    }

                }
            });
        } else if (viewId == ResourceHelper.getResourceId(getActivity(),"l_service_back","id")) {
            // An outside call exits the whole activity. Otherwise this fragment is popped back to
            // the one before it.
            if (outsideCall) {
                exitActivity(getActivity());
                return;
            }
            popFragment();
        } else if (viewId == ResourceHelper.getResourceId(getActivity(),"l_service_close","id")) {
            exitActivity(getActivity());
        }
    }

    private void callService() {
        String phone = AppConfig.servicePhone;
        try {
            // ACTION_CALL dials at once and needs CALL_PHONE. Any failure, including a refused
            // permission, is only logged, and nothing is shown to the user.
            startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
        } catch (Exception e) {
            LogHelper.logInfo("拨打客服电话失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
