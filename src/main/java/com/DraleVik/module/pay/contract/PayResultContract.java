package com.DraleVik.module.pay.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.PayResult;

/**
 * 支付结果
 */
public class PayResultContract {

    /**
     * 展示数据
     */
    public interface UnionCardPresenterContract extends ValueCallback<UnionCardView> {

        /**
         * 展示信息
         * @param info
         */
        void showInfo(String info);

        /**
         * 展示错误
         * @param msg
         */
        void showError(String msg);

        /**
         * 展示支付结果
         * @param result
         */
        void showResult(PayResult result);

        /**
         * 展示加载
         * @param msg
         */
        void showLoading(String msg);

    }

    /**
     * 查询结果
     */
    public interface UnionCardView extends ActionCallback {
        /**
         * 查询结果
         * @param context
         */
        void queryResult(Context context);

        /**
         * 查询订单
         * @param context
         * @param orderId
         */
        void queryOrder(Context context, String orderId);
    }
}
