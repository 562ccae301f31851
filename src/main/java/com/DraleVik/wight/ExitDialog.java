package com.DraleVik.wight;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.DraleVik.dialog.ResourceHelper;

/**
 * 退出游戏确认框（布局 joy_dialog_exit）。
 *
 * <p>Both buttons (ids dialog_exit and dialog_cancel) hand the clicked view to the listener, which
 * tells them apart by id and dismisses the dialog itself.</p>
 */
public class ExitDialog extends Dialog {

    public interface ClickListener {
        void onClick(View view);
    }

    public ExitDialog(Activity activity, int themeResId, final ClickListener listener) {
        super(activity, themeResId);
        View contentView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutResourceId(activity, "joy_dialog_exit"), null);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        };
        contentView.findViewById(ResourceHelper.getIdResourceId(activity, "dialog_exit")).setOnClickListener(onClick);
        contentView.findViewById(ResourceHelper.getIdResourceId(activity, "dialog_cancel")).setOnClickListener(onClick);
    }
}
