/*
 * Pairs a view that shows a list of account beans or an error text with a presenter that looks up
 * accounts from a Context. The presenter's subscribe and unsubscribe come from ActionCallback.
 */
package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.AccountBean;

import java.util.List;

public class ForgetAccountContract {

    public interface ForgetAccountView extends ValueCallback<ForgetAccountPresenter> {

        void showAccounts(List<AccountBean> list);

        void showError(String error);


    }

    public interface ForgetAccountPresenter extends ActionCallback {
        void findAccounts(Context context);
    }
}
