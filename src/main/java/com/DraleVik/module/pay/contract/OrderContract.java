package com.DraleVik.module.pay.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.AlipayOrder;
import com.DraleVik.remote.bean.WebOrder;
import com.DraleVik.remote.bean.WechatOrder;

/**
 * 获取订单
 */
public class OrderContract {

    /**
     * 展示订单信息
     */
    public interface OrderView extends ValueCallback<OrderPresenter> {
        /**
         * 展示网页订单
         * @param order
         */
        void showWebOrder(WebOrder order);

        /**
         * 展示支付宝订单
         * @param order
         */
        void showAlipayOrder(AlipayOrder order);

        /**
         * 展示微信支付订单
         * @param order
         */
        void showWechatOrder(WechatOrder order);

        /**
         * 展示消息
         * @param message
         */
        void showMessage(String message);
    }

    /**
     * 获取订单
     */
    public interface OrderPresenter extends ActionCallback {
        /**
         * 获取支付宝订单
         * @param context
         * @param orderId
         */
        void payAlipay(Context context, String orderId);

        /**
         * 获取微信支付订单
         * @param context
         * @param orderId
         */
        void payWechat(Context context, String orderId);

        /**
         * 获取银联支付订单
         * @param context
         * @param orderId
         */
        void payUnionPay(Context context, String orderId);

    }
}
