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
         * 展示错误
         * @param info
         */
        void showError(String info);

        /**
         * 银行卡已删除
         * @param msg
         */
        void showCardDeleted(String msg);

        /**
         * 展示银行卡列表
         * @param result
         */
        void showCards(PayResult result);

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
         * 查询银行卡
         * @param context
         */
        void queryCards(Context context);

        /**
         * 删除银行卡
         * @param context
         * @param cardId
         */
        void deleteCard(Context context, String cardId);
    }
}
