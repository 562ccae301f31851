/*
 * Fills recycled joy_item_payrecord rows with one ChannelInfo each and sends copy taps, by
 * position, to a listener the host sets. The adapter copies nothing itself.
 */
package com.DraleVik.module.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.remote.bean.ChannelInfo;

import java.util.ArrayList;

/**
 * 充值记录列表：每行一笔订单（商品、金额、时间、状态、订单号），订单号可复制。
 */
public class PayRecordAdapter extends BaseAdapter {

    /**
     * The host gets only the row position and looks the record up itself, for example through
     * getItem.
     */
    public interface PayRecordView {
        void copyOrderNumber(int position);
    }

    private final ArrayList<ChannelInfo> records;
    /**
     * Optional. It is read when a row is tapped, so a listener set after the rows were built still
     * receives their taps.
     */
    private PayRecordView copyListener;

    public PayRecordAdapter(ArrayList<ChannelInfo> records) {
        this.records = records;
    }

    public void setOnCopyListener(PayRecordView copyListener) {
        this.copyListener = copyListener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceHelper.getLayoutResourceId(parent.getContext(), "joy_item_payrecord"), parent, false);
        }
        ChannelInfo record = records.get(position);
        setText(convertView, "title", record.getProductName());
        // The yuan sign is prepended to whatever the amount getter returns. Example: an amount of
        // 6 shows as ¥6.
        setText(convertView, "amount", "¥" + record.getAmount());
        setText(convertView, "time", record.getPayTime());
        setText(convertView, "status", record.getStatus());
        setText(convertView, "orderId", record.getOrderNumber());
        // The listener is set again on each bind with this call's final position, so a recycled
        // row reports the record it now shows.
        convertView.findViewById(ResourceHelper.getIdResourceId(parent.getContext(), "copyOrderId"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, a copy tap does nothing.
                        if (copyListener != null) {
                            copyListener.copyOrderNumber(position);
                        }
                    }
                });
        return convertView;
    }

    private static void setText(View row, String idName, String text) {
        ((TextView) row.findViewById(ResourceHelper.getIdResourceId(row.getContext(), idName))).setText(text);
    }
}
