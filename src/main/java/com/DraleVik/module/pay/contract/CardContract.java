package com.DraleVik.module.pay.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.CardInfo;

/**
 *银行卡接口抽象
 */
public class CardContract {

    /**
     * 展示银行卡视图
     */
    public interface CardView extends ValueCallback<CardPresenter> {

        /**
         * 展示错误信息
         * @param msg
         */
        void showError(String msg);

        /**
         * 展示成功信息
         * @param msg
         */
        void showSuccess(String msg);
    }

    /**
     * 展示银行卡信息
     */
    public interface CardPresenter extends ActionCallback {
        /**
         * 提交银行卡
         * @param context
         * @param cardInfo
         */
        void submitCard(Context context, CardInfo cardInfo);
    }
}
