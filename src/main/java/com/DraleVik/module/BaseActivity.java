/*
 * Base activity for full-screen screens with a transparent window background. onCreate sets window
 * features before the layout, then creates the CompositeSubscription that subclasses fill.
 * onDestroy clears that subscription and shows the floating view again. Helpers add or replace
 * fragments in a container, with a default container for account screens, and permission results
 * are passed on to PermissionUtils.
 */
package com.DraleVik.module;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.point.FloatViewManager;

import rx.subscriptions.CompositeSubscription;

/**
 * The BaseActivity class.
 */
public abstract class BaseActivity extends FragmentActivity {
    private boolean canback = true;
    /**
     * Null until the end of onCreate, so subclasses can add to it only after super.onCreate
     * returns.
     */
    protected CompositeSubscription mSubscription = null;

    public abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getContentViewId());
        // A transparent decor background lets whatever is beneath show around the layout.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        initData();
        mSubscription = new CompositeSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation ids remove the transition when this activity leaves the foreground.
        overridePendingTransition(0, 0);//去除动画
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clear unsubscribes every subscription added during the activity's life.
        mSubscription.clear();

        FloatViewManager.getInstance().showFloatView();
    }

    /**
     * 初始化其它数据
     */
    private void initData() {

    }
    /**
     * 添加Fragment到Activity
     *
     * @param fragmentManager Fragment管理器
     * @param fragment        要添加的Fragment
     * @param frameId         布局id
     */
    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                      int frameId) {

        CommonUtils.checkNotNull(fragmentManager);
        CommonUtils.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // The transaction is not added to the back stack, so popBackStack, as in
        // AccountFragment.popFragment, does not undo it.
        transaction.commit();

    }
    public void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                          int frameId) {
        CommonUtils.checkNotNull(fragmentManager);
        CommonUtils.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the fragments already in frameId before adding this one.
        transaction.replace(frameId, fragment);
        transaction.commit();
    }


    /**
     * 添加Fragment到账号页面的容器中，frameId不大于0时使用l_account_base_fragment_host
     */
    public void addFragmentToAccountActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        CommonUtils.checkNotNull(fragmentManager);
        CommonUtils.checkNotNull(fragment);
        // Example: frameId 0 or -1 is swapped for the id named l_account_base_fragment_host,
        // resolved through ResourceHelper.
        if (frameId <= 0) {
            frameId = ResourceHelper.getIdResourceId(this, "l_account_base_fragment_host");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then PermissionUtils handles the result for this activity.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
