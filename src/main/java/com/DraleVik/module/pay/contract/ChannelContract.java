package com.DraleVik.module.pay.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.ChannelInfo;

import java.util.ArrayList;

/**
 * 支付方式 接口抽象类
 */
public class ChannelContract {

    /**
     * 展示数据
     */
    public interface PayRecordListener extends ValueCallback<PayRecordPresenter> {
        /**
         * 展示充值记录
         *
         * @param records
         */
        void showRecords(ArrayList<ChannelInfo> records);

        /**
         * 展示错误信息
         *
         * @param msg
         */
        void showError(String msg);
    }

    /**
     * 获取数据
     */
    public interface PayRecordPresenter extends ActionCallback {
        /**
         * 获取最近的充值记录
         *
         * @param context
         * @param count
         */
        void loadRecords(Context context, int count);


    }
}
