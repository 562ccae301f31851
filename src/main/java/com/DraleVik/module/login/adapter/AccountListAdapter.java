/*
 * Binds each AccountBean to a recycled joy_item_forget_account row, resolving view ids by name
 * through ResourceHelper. The copy button puts that row's account name on the clipboard and shows
 * a toast.
 */
package com.DraleVik.module.login.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.remote.bean.AccountBean;

import java.util.List;

/**
 * 找回账号列表：本设备上的账号、绑定手机、游戏、最近登录时间和用户编号，可复制账号。
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference. Changing it takes effect after notifyDataSetChanged.
     */
    private final List<AccountBean> accounts;

    public AccountListAdapter(List<AccountBean> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public AccountBean getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // A recycled row is reused as is, so every field below must be set again on each call or
        // the row keeps the previous account's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutResourceId(context, "joy_item_forget_account"), parent, false);
        }
        final AccountBean account = accounts.get(position);
        text(convertView, "l_item_forget_account_name", account.getName());
        text(convertView, "l_item_forget_account_phone", account.getPhone());
        text(convertView, "l_item_forget_account_game", account.getGame());
        text(convertView, "l_item_forget_account_last_time", account.getLastTime());
        text(convertView, "l_item_forget_account_user_id", account.getUserId());
        // The listener is replaced on each bind, so a recycled row copies the account now shown,
        // not the one it showed before.
        convertView.findViewById(ResourceHelper.getIdResourceId(context, "l_item_forget_account_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", account.getName()));
                // The cast requires the list's parent to have an Activity context. Any other
                // context type throws ClassCastException here.
                ToastUtil.showToast((Activity) context, "账号复制成功");
            }
        });
        return convertView;
    }

    /**
     * The id is looked up by name on each call, and the view must be a TextView.
     */
    private static void text(View item, String idName, String value) {
        ((TextView) item.findViewById(ResourceHelper.getIdResourceId(item.getContext(), idName))).setText(value);
    }
}
