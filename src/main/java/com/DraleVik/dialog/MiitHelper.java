/*
 * Starts the device-identifier SDK and relays the IDs it reports to an IdCallback. init picks one
 * of two SDK entry points by Android version and registers this object as the listener. It stores
 * the returned code as text in AppConfig.oaidInitCode. The SDK later calls OnSupport, which passes
 * the supported flag and the three IDs to the callback.
 */
package com.DraleVik.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.DraleVik.config.AppConfig;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * <pre>
 *     desc   : oaid获取工具类
 * </pre>
 */
public class MiitHelper implements IIdentifierListener {

    public static final String TAG = "MiitHelper";
    /**
     * Last init result code as text; the same value is copied to AppConfig.oaidInitCode.
     */
    private String initCode;

    private IdCallback callback;

    public interface IdCallback {

        void setSupported(String supported);

        void setOaid(String oaid);

        void setVaid(String vaid);

        void setAaid(String aaid);
    }

    public MiitHelper(IdCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        try {
            long timeCost = System.currentTimeMillis();
            int errCode;
            // Android P (API 28) and later use MdidSdkHelper, and older versions use MdidSdk
            // directly. Either way the code reaches AppConfig, including when it is a fallback
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                errCode = initWithMdidHelper(context);
            } else {
                errCode = initWithMdidSdk(context);
            }
            timeCost = System.currentTimeMillis() - timeCost;
            initCode = "" + errCode;
            Log.i(TAG, "Init return code [ " + initCode + " ]");
            AppConfig.oaidInitCode = initCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化 mdid
     * 通过统一接口获取OAID
     */
    private int initWithMdidHelper(Context context) {
        int errCode;
        try {
            errCode = MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Fixed code returned when InitSdk throws. It differs from the MdidSdk path's
            // fallback, so the two failures can be told apart in oaidInitCode.
            errCode = -20201;
        }
        return errCode;
    }


    /**
     * 通过SDK接口获取OAID
     */
    private int initWithMdidSdk(Context context) {
        int errCode;
        try {
            MdidSdk mdidSdk = new MdidSdk();
            errCode = mdidSdk.InitSdk(context, this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Fallback code for the MdidSdk path when construction or InitSdk throws.
            errCode = -20202;
        }
        return errCode;
    }


    /**
     * 获取ID结果回调
     * @param supported 是否支持
     * @param idSupplier 包含oaid、vaid、aaid
     */
    @Override
    public void OnSupport(boolean supported, IdSupplier idSupplier) {
        // A null supplier returns before any callback method runs. Otherwise setSupported is
        // called first, and each empty or null ID is passed on as an empty string, never null.
        if (idSupplier == null) {
            return;
        }
        try {

            String oaid = idSupplier.getOAID();

            String vaid = idSupplier.getVAID();

            String aaid = idSupplier.getAAID();

            if (callback != null) {
                callback.setSupported(supported ? "true" : "false");
                if (TextUtils.isEmpty(oaid)) {
                    callback.setOaid("");
                } else {
                    callback.setOaid(oaid);
                }

                if (TextUtils.isEmpty(vaid)) {
                    callback.setVaid("");
                } else {
                    callback.setVaid(vaid);
                }

                if (TextUtils.isEmpty(aaid)) {
                    callback.setAaid("");
                } else {
                    callback.setAaid(aaid);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
