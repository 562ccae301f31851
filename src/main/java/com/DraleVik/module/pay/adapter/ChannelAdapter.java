/*
 * Fills recycled joy_item_paytype rows with each PayChannel's name and selected state, resolving
 * view ids by name.
 */
package com.DraleVik.module.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.remote.bean.PayChannel;

import java.util.ArrayList;

/**
 * 支付方式列表：渠道名与是否选中。
 */
public class ChannelAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so a change in selection is made on the PayChannel
     * objects and then shown with notifyDataSetChanged.
     */
    private final ArrayList<PayChannel> channels;

    public ChannelAdapter(ArrayList<PayChannel> channels) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceHelper.getLayoutResourceId(parent.getContext(), "joy_item_paytype"), parent, false);
        }
        PayChannel channel = channels.get(position);
        TextView name = convertView.findViewById(ResourceHelper.getIdResourceId(parent.getContext(), "title"));
        name.setText(channel.getName());
        // The font is applied on every bind, recycled rows included.
        ViewUtil.applyFont(name);
        ((CompoundButton) convertView.findViewById(ResourceHelper.getIdResourceId(parent.getContext(), "select")))
                .setChecked(channel.isSelected());
        return convertView;
    }
}
