/*
 * A compound input with a drop-down button. Saved login records come from
 * PrefsHelper.getLoginUsers, oldest first. Each tap on the button either dismisses an open popup
 * or re-reads the records into users, reversed so the newest is on top. It then shows them in a
 * RecyclerView inside a single, lazily built PopupWindow. Tapping a row or its delete button
 * closes the popup and hands that record to the matching listener, and removeUser deletes it from
 * storage and re-reads the list.
 */
package com.DraleVik.wight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.user.LoginUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 切换账号的输入框：点击右侧下拉按钮在anchor下方弹出本机登录过的账号(最新的在最上)，
 * 点击记录选中该账号，点击记录的删除按钮交给OnDeleteSwitchUser确认删除。
 */
public class SwitchAccountPopupEditText extends LinearLayout implements View.OnClickListener {

    public interface OnRecordClickListener {
        void onRecordClick(LoginUser user);
    }

    public interface OnDeleteSwitchUser {
        void onDeleteSwitchUser(LoginUser user);
    }

    private EditText input;
    private View anchorView;
    private PopupWindow popupWindow;
    /**
     * Refilled in place and read by the adapter, so rows always reflect the latest
     * refreshUserList.
     */
    private final List<LoginUser> users = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();
    private OnRecordClickListener onRecordClickListener;
    private OnDeleteSwitchUser onDeleteSwitchUser;

    public SwitchAccountPopupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutResourceId(context, "joy_view_switch_edit_text"), this, true);
        input = findViewById(ResourceHelper.getIdResourceId(context, "l_view_switch_input"));
        // Only the drop-down button opens the popup; the text field itself gets no click handling
        // here.
        findViewById(ResourceHelper.getIdResourceId(context, "l_view_switch_drop_down")).setOnClickListener(this);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.onRecordClickListener = listener;
    }

    public void setOnDeleteSwitchUser(OnDeleteSwitchUser listener) {
        this.onDeleteSwitchUser = listener;
    }

    /**
     * 最近一次登录的记录(保存的列表按时间先后排列)，没有记录时为null
     */
    public LoginUser getLastLoginUser() {
        List<LoginUser> list = PrefsHelper.getLoginUsers();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Reads storage directly, so the reversed in-memory list does not affect which record is
        // returned.
        return list.get(list.size() - 1);
    }

    /**
     * 重新读取保存的登录记录，最新的排在最前
     */
    public void refreshUserList() {
        // Cleared first, so a null list from storage leaves no stale rows behind.
        users.clear();
        List<LoginUser> list = PrefsHelper.getLoginUsers();
        if (list != null) {
            users.addAll(list);
            // Reversing the copy in users leaves the stored order intact while putting the newest
            // record first.
            Collections.reverse(users);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除本机上该账号的登录记录
     */
    public void removeUser(String name, String psw) {
        PrefsHelper.removeLoginUser(name, psw);
        // Re-reading keeps the popup rows in step with storage after the delete.
        refreshUserList();
    }

    @Override
    public void onClick(View v) {
        // A second tap on the button closes an open popup instead of rebuilding it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        refreshUserList();
        // With no saved records, nothing is shown.
        if (users.isEmpty()) {
            return;
        }
        // The popup and its RecyclerView are built once and reused; later opens only refresh the
        // data, width and position.
        if (popupWindow == null) {
            Context context = getContext();
            View content = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutResourceId(context, "joy_popup_window_view"), null);
            RecyclerView recyclerView = content.findViewById(ResourceHelper.getIdResourceId(context, "popup_recycler"));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            // The final true makes the popup focusable, so it takes key input while shown.
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(ResourceHelper.getStyleResourceId(context, "JoyGame_PopupWindow_Animation"));
        }
        // The popup is as wide as the anchor, or as this view when no anchor was set, and drops
        // below it.
        View anchor = anchorView != null ? anchorView : this;
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView record;
            final View delete;

            Holder(View itemView) {
                super(itemView);
                record = itemView.findViewById(ResourceHelper.getIdResourceId(itemView.getContext(), "item_record"));
                delete = itemView.findViewById(ResourceHelper.getIdResourceId(itemView.getContext(), "item_delete"));
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(ResourceHelper.getLayoutResourceId(parent.getContext(), "joy_item_record"), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Captured as final so each row's listeners act on the record bound at this moment.
            final LoginUser user = users.get(position);
            holder.record.setText(user.getName());
            holder.record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both actions close the popup first. The deletion itself is left to the
                    // listener, which can call removeUser.
                    popupWindow.dismiss();
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onRecordClick(user);
                    }
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (onDeleteSwitchUser != null) {
                        onDeleteSwitchUser.onDeleteSwitchUser(user);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
