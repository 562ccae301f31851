/*
 * Binds a list of image file paths to joy_item_more_game rows, decoding each file into the row's
 * ImageView when the row is bound. Clicks are reported to an optional listener with the row view
 * and its current adapter position.
 */
package com.DraleVik.wight.recyclerview;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DraleVik.dialog.ResourceHelper;

import java.util.List;

/**
 * 更多游戏图标列表（布局 joy_item_more_game），每项显示一个本地图标文件。
 */
public class MoreGameAdapter extends RecyclerView.Adapter<MoreGameAdapter.IconHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Kept by reference, so changes to the caller's list appear after a notify call.
     */
    private final List<String> iconPaths;
    private OnItemClickListener onItemClickListener;

    public MoreGameAdapter(List<String> iconPaths) {
        this.iconPaths = iconPaths;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceHelper.getLayoutResourceId(parent.getContext(), "joy_item_more_game"), parent, false);
        return new IconHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, int position) {
        // The file is decoded again on every bind; decodeFile returns null for a file it cannot
        // decode, and the row then shows no image.
        holder.icon.setImageBitmap(BitmapFactory.decodeFile(iconPaths.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it stays correct after items move; it
                    // is NO_POSITION (-1) if the row has been removed.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return iconPaths == null ? 0 : iconPaths.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceHelper.getIdResourceId(itemView.getContext(), "id_item_more_game_img"));
        }
    }
}
