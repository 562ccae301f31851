/*
 * Hosts a payment page in a WebView and hands off to external apps when the page reaches a non-web
 * scheme. onCreateView builds the loading dialog and calls loadUrl, which reads the url and
 * orderId arguments, configures the WebView and installs a client that shows the dialog while
 * pages load. When a weixin, alipays, mailto or tel link is opened, through navigation or through
 * a load error, it is started as an external intent. Two seconds later the order is recorded in
 * OrderManager and AppConfig.paymentPending is set. onStop and onResume watch that shared flag:
 * whichever sees it first clears it, starts payment tracking through JoySdk and finishes the
 * activity.
 */
package com.DraleVik.module.pay.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.ui.db.OrderInfo;
import com.DraleVik.ui.db.OrderManager;
import com.DraleVik.user.UserManager;
import com.DraleVik.wight.Loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付网页
 */
public class PayWebFragment extends AccountFragment {

    private LoadingDialog loadingDialog = null;
    private WebView webView;
    /**
     * Set from getActivity() in onCreateView and cleared in onDestroy. The WebViewClient callbacks
     * test it so that they skip dialogs and toasts once the fragment has been destroyed.
     */
    private Context context;
    /**
     * Read from the arguments in loadUrl. It is written into the OrderInfo and into
     * AppConfig.pendingOrderId when an external payment app is launched.
     */
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_activity_web", "layout"), container, false);
        context = getActivity();
        webView = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "webview"));
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(getActivity()).setTheme(ResourceHelper.getResourceId(getActivity(), "JoyGame_Dialog_theme", "style")).build();
        // Touching outside does not cancel the dialog, so it stays up until hideLoading or onStop
        // dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        View closeButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_web_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayWebFragment.this.showCancelPaymentDialog(PayWebFragment.this.getActivity());
            }
        });
        loadUrl();
        return view;
    }

    /**
     * Opens the same cancel-payment dialog as the close button and returns true in every case.
     */
    @Override
    public boolean canCancelPayment() {
        showCancelPaymentDialog(getActivity());
        return true;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    public void loadUrl() {
        // Expects arguments with url and orderId keys, which PhoneBindFragment puts in its
        // bundles. If no arguments were set, getArguments() returns null and the next line throws.
        Bundle arguments = getArguments();
        String path = arguments.getString("url");
        orderId = arguments.getString("orderId");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(100);
        // The layout behind shows through until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setVerticalScrollbarOverlay(true);

        webView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links return false, so the WebView loads them itself. A link ending in .apk
                // is also passed to an external app through ACTION_VIEW, while the WebView still
                // navigates to it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (url.endsWith(".apk")) {
                        Uri uri = Uri.parse(url);
                        //用浏览器打开url地址   浏览器可以下载安装
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    return false;
                } else if ((url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        // The record is written on the main looper two seconds after the external
                        // app starts, not at once. onStop and onResume only act after this
                        // runnable has set AppConfig.paymentPending.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        final Runnable r = new Runnable() {
                            public void run() {
                                OrderInfo orderInfo = new OrderInfo();
                                orderInfo.setUserCode(UserManager.getInstance().getUser().getUid());
                                orderInfo.setOrderId(orderId);
                                orderInfo.setEncryptToken(AppConfig.sessionToken);
                                // The date is kept at day resolution in yyyy-MM-dd form, using the
                                // device's default time zone.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                orderInfo.setDateStr(formatter.format(new Date(System.currentTimeMillis())));
                                OrderManager.getInstance(getActivity()).addOrder(orderInfo);
                                AppConfig.paymentPending = true;
                                AppConfig.pendingOrderId = orderId;
                                hideLoading();
                            }
                        };
                        handler.postDelayed(r, 2000L);

                        return true;
                    } catch (Exception e) {
                        //防止crash
                        if (url.startsWith("weixin://")) {
                            // Only weixin and alipays failures, such as no installed app handling
                            // the scheme, produce a toast. mailto and tel failures pass silently.
                            if (context != null)
                                ToastUtil.showToast(getActivity(), "请下载微信");
                        } else if (url.startsWith("alipays://")) {
                            if (context != null)
                                ToastUtil.showToast(getActivity(), "请下载支付宝");
                        }

                        // True is returned even when the launch failed, so the WebView never tries
                        // to load the scheme itself.
                        return true;
                    }
                }
                // Any other scheme returns false and is left to the WebView.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start shows the dialog and every finish hides it, so each redirect
                // cycles it once more. The context check skips both steps after onDestroy.
                if (context != null)
                    showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (context != null)
                    hideLoading();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Repeats the external-app hand-off for a failed load. A scheme link that reaches
                // the WebView as an error still opens its app and schedules the same order record.
                // Each step sits inside try blocks that only print the stack trace.
                super.onReceivedError(view, request, error);
                try {
                    String url;
                    // On API 21 and above the URL of the failing request is checked. Otherwise the
                    // WebView's current page URL is checked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        url = request.getUrl().toString();
                    } else {
                        url = view.getUrl();
                    }
                    if ((url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://"))) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            final Handler handler = new Handler(Looper.getMainLooper());
                            final Runnable r = new Runnable() {
                                public void run() {
                                    try {
                                        OrderInfo orderInfo = new OrderInfo();
                                        orderInfo.setUserCode(UserManager.getInstance().getUser().getUid());
                                        orderInfo.setOrderId(orderId);
                                        orderInfo.setEncryptToken(AppConfig.sessionToken);
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        orderInfo.setDateStr(formatter.format(new Date(System.currentTimeMillis())));
                                        OrderManager.getInstance(getActivity()).addOrder(orderInfo);
                                        AppConfig.paymentPending = true;
                                        AppConfig.pendingOrderId = orderId;

                                        hideLoading();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            };

                            // Uses the same two-second delay as the navigation path, so both paths
                            // set the pending flag on the same schedule.
                            handler.postDelayed(r, 2000L);

                        } catch (Exception e) {
                            if (url.startsWith("weixin://")) {
                                if (context != null)
                                    ToastUtil.showToast(getActivity(), "请下载微信");
                            } else if (url.startsWith("alipays://")) {
                                if (context != null)
                                    ToastUtil.showToast(getActivity(), "请下载支付宝");
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        webView.loadUrl(path);
    }

    /**
     * Nothing is shown when the activity is gone or finishing, and a repeated call while the
     * dialog is already up does nothing. Any exception from show() is printed and swallowed.
     */
    private void showLoading() {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!loadingDialog.isShowing()) {

                loadingDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void hideLoading() {
        // The null check matters because onDestroy clears loadingDialog, while a runnable posted
        // with a two-second delay can still call this method afterwards.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        try {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            // The flag is cleared before finishing, so the same pending payment starts tracking
            // only once, whether onStop or onResume sees it first.
            if (AppConfig.paymentPending) {
                AppConfig.paymentPending = false;
                JoySdk.getInstance().startPaymentTracking();
                getActivity().finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (AppConfig.paymentPending) {
                // Unlike onStop, this path also calls exitActivity before it clears the flag,
                // starts tracking and finishes the activity.
                exitActivity(getActivity());
                AppConfig.paymentPending = false;
                JoySdk.getInstance().startPaymentTracking();
                getActivity().finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only the fragment's references are dropped here. The dialog was already dismissed in
            // onStop, which runs before onDestroy.
            if (loadingDialog != null) {
                loadingDialog = null;
            }

            context = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
