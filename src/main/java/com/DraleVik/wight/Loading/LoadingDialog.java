/*
 * A dialog showing the joy_dialog_loadview layout. Its constructor is private, so it can only be
 * made through the nested builder, which carries the context and an optional theme id into it.
 */
package com.DraleVik.wight.Loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.DraleVik.dialog.ResourceHelper;

/**
 * 加载中弹框（布局 joy_dialog_loadview），由 {@link LoadingDialogBuilder} 创建。
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutResourceId(context, "joy_dialog_loadview"), null));
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        /**
         * Stays 0 if setTheme is never called; Dialog treats a 0 theme id as the context's default
         * dialog theme.
         */
        private int themeResId;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setTheme(int themeResId) {
            this.themeResId = themeResId;
            // Returns the builder so setTheme and build can be chained.
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, themeResId);
        }
    }
}
