/*
 * Shows each saved bank card's name and number in recycled joy_item_unioninfo rows. Two tap
 * targets report the row position to one listener: the row itself for paying with that card, and
 * the delete button for removing it. The host then acts on the same list it passed in.
 */
package com.DraleVik.module.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.remote.bean.CardInfo;

import java.util.ArrayList;

/**
 * 银行卡列表：点一行用这张卡支付，点删除删掉这张卡。
 */
public class UnionCardAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void deleteCard(int position);

        void openCardPayment(int position);
    }

    /**
     * Kept by reference. After a deleteCard callback the host removes the card from this list and
     * calls notifyDataSetChanged, or the row stays on screen.
     */
    private final ArrayList<CardInfo> cards;
    /**
     * Optional. Without it both tap targets do nothing, and it is read at tap time, so setting it
     * later covers rows already built.
     */
    private OnItemClickListener listener;

    public UnionCardAdapter(ArrayList<CardInfo> cards) {
        this.cards = cards;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceHelper.getLayoutResourceId(parent.getContext(), "joy_item_unioninfo"), parent, false);
        }
        CardInfo card = cards.get(position);
        ((TextView) convertView.findViewById(ResourceHelper.getIdResourceId(parent.getContext(), "unionNameTV"))).setText(card.getName());
        ((TextView) convertView.findViewById(ResourceHelper.getIdResourceId(parent.getContext(), "unionNumberTV"))).setText(card.getCard());
        // Both click listeners are replaced on each bind, so a recycled row reports the position
        // of the card it now shows.
        convertView.findViewById(ResourceHelper.getIdResourceId(parent.getContext(), "union_item_layout"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Only the position is passed. The host looks the card up, for example
                            // through getItem.
                            listener.openCardPayment(position);
                        }
                    }
                });
        convertView.findViewById(ResourceHelper.getIdResourceId(parent.getContext(), "deleteUnionInfo"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.deleteCard(position);
                        }
                    }
                });
        return convertView;
    }
}
