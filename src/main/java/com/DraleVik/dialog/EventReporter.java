/*
 * Sends registration, login, order and purchase events to two analytics libraries,
 * AppLog/GameReportHelper and GDTAction, and mirrors each event through EventSender. The
 * AppConfig.jrttEnabled and AppConfig.gdtEnabled flags gate the register and order reports.
 * reportRegister first maps the server's numeric register type to an event name. It then reports
 * the latest stored login user through reportLogin. reportOrder decides from the pay type and the
 * stored GdtForWx value whether an order event and a purchase event are sent.
 */
package com.DraleVik.dialog;

import android.text.TextUtils;
import android.util.Log;

import com.DraleVik.config.AppConfig;
import com.DraleVik.common.JoyApplication;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.bean.OrderInfo;
import com.DraleVik.user.LoginUser;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.GDTAction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Login event names. Each is passed both to GameReportHelper.onEventLogin and, through
     * reportLogin, to EventSender.
     */
    public static final String PHONE_LOGIN = "phone_login";
    public static final String ACCOUNT_LOGIN = "account_login";
    public static final String FAST_LOGIN = "fast_login";

    public EventReporter() {

    }

    /**
     * Runs two independent blocks, one for each enabled flag. With both flags on, the register
     * type is mapped and reported twice. Only register types 1 to 6 produce a register event.
     */
    public void reportRegister(LoginResponse response) {
        // 字节事件注册上报
        if (AppConfig.jrttEnabled) {
            // Set before any event so that the register and login events that follow are tied to
            // this user.
            AppLog.setUserUniqueID(response.getUserId());
            String registerType = "";
            // Example: type 3 gives one_key_register. A 0 or 7 leaves the name empty, which skips
            // both register reports below, but login reporting still runs.
            switch (response.getRegisterType()) {

                case 1:
                    registerType = "phone_register";
                    break;
                case 2:
                    registerType = "account_register";
                    break;
                case 3:
                    registerType = "one_key_register";
                    break;
                case 4:
                    registerType = "phone_verification_code_register";
                    break;
                case 5:
                    registerType = "fast_game_register";
                    break;
                case 6:
                    registerType = "fuse_register";
                    break;
                default:
                    registerType = "";
                    break;
            }

            if (!TextUtils.isEmpty(registerType)) {

                GameReportHelper.onEventRegister(registerType, true);

                // A JSONException is swallowed here, so the EventSender copy is dropped even
                // though the GameReportHelper event has already been sent.
                try {
                    JSONObject setRegisterData = new JSONObject();
                    setRegisterData.put("setRegister", registerType);
                    new EventSender().send(JoyApplication.getAppContext(),
                            setRegisterData, null,
                            3, 6,
                            "jrtt");
                } catch (JSONException e) {

                }

            }

            // Only the latest stored login user is reported (the list is oldest first). Types
            // other than the three listed report no login.
            List<LoginUser> localLoginUsers = PrefsHelper.getLoginUsers();
            if (localLoginUsers != null && localLoginUsers.size() > 0) {
                LoginUser lastLoginUser = localLoginUsers.get(localLoginUsers.size() - 1);
                if (lastLoginUser != null) {
                    switch (lastLoginUser.getType()) {

                        case PHONE_CODE:
                            GameReportHelper.onEventLogin(PHONE_LOGIN, true);
                            LogHelper.logInfo("今日头条  --> 登录  EventUtils.setLogin  -->  phone_login");
                            reportLogin(PHONE_LOGIN);
                            break;
                        case ACCOUNT_PWD:
                            GameReportHelper.onEventLogin(ACCOUNT_LOGIN, true);
                            LogHelper.logInfo("今日头条  --> 登录  EventUtils.setLogin  -->  account_login");
                            reportLogin(ACCOUNT_LOGIN);
                            break;
                        case FAST_LOGIN:
                            GameReportHelper.onEventLogin(FAST_LOGIN, true);
                            LogHelper.logInfo("今日头条  --> 登录  EventUtils.setLogin  -->  fast_login");
                            reportLogin(FAST_LOGIN);
                            break;

                    }
                }

            }
        }
        // 广点通事件注册上报
        if (AppConfig.gdtEnabled) {
            // Same 1 to 6 mapping as the block above, repeated so that this block works when only
            // gdtEnabled is set.
            String registerType = "";
            switch (response.getRegisterType()) {
                case 1:
                    registerType = "phone_register";
                    break;
                case 2:
                    registerType = "account_register";
                    break;
                case 3:
                    registerType = "one_key_register";
                    break;
                case 4:
                    registerType = "phone_verification_code_register";
                    break;
                case 5:
                    registerType = "fast_game_register";
                    break;
                case 6:
                    registerType = "fuse_register";
                    break;
                default:
                    registerType = "";
                    break;

            }
            if (!TextUtils.isEmpty(registerType)) {
                JSONObject registerData = new JSONObject();
                try {
                    // If put fails, the REGISTER action is still logged, with an empty object.
                    registerData.put("REGISTER_METHOD", registerType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GDTAction.logAction("REGISTER", registerData);
                try {
                    JSONObject sentData = new JSONObject();
                    sentData.put("REGISTER", "REGISTER");
                    sentData.put("registerMethod", registerType);
                    new EventSender().send(JoyApplication.getAppContext(),
                            sentData, null,
                            3, 2,
                            "gdt");
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * Sends the login name under key setLogin with the jrtt tag. It is called only from the login
     * switch in reportRegister.
     */
    private void reportLogin(String loginType) {
        try {
            JSONObject setLoginData = new JSONObject();
            setLoginData.put("setLogin", loginType);
            new EventSender()
                    .send(JoyApplication.getAppContext(),
                            setLoginData, null,
                            5, 6,
                            "jrtt");
        } catch (JSONException e) {

        }
    }

    /**
     * Sends nothing unless gdtEnabled is set. Every gdt send in this file passes 2 as its second
     * numeric argument, and every jrtt send passes 6.
     */
    public void reportOrder(OrderInfo orderInfo) {
        Log.e("检查数据 是否广点通== ", "" + AppConfig.gdtEnabled);
        if (AppConfig.gdtEnabled) {
            // GdtForWx is read again on every call, so a changed stored value applies from the
            // next order on.
            String gdtForWx = PrefsHelper.getString(JoyApplication.getAppContext(), "GdtForWx", "");
            //GdtForWx 为 true 时，只有 payType 为 1 的订单上报广点通支付，且不上报下单事件
            boolean gdtPayMethod = false;
            if (!TextUtils.isEmpty(gdtForWx) && "true".equals(gdtForWx)) {
                gdtPayMethod = true;
            }
            // Cases: payType 1 with the flag off sends COMPLETE_ORDER then PURCHASE. payType 1
            // with the flag on sends only PURCHASE. Any other payType with the flag off sends only
            // PURCHASE, and with the flag on sends nothing.
            if (orderInfo.getPayType() == 1) {
                if (!gdtPayMethod) {
                    Log.e("检查数据 gdtPayMethod== ", "广点通下单接口调用 === " + orderInfo.toString());
                    //上报下单事件
                    try {
                        JSONObject order = new JSONObject();
                        order.put("value", orderInfo.getAmount());
                        GDTAction.logAction("COMPLETE_ORDER", order);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GDTAction.logAction("COMPLETE_ORDER");
                    }

                    try {
                        JSONObject orderData = new JSONObject();
                        orderData.put("COMPLETE_ORDER", "COMPLETE_ORDER");
                        new EventSender().send(JoyApplication.getAppContext(),
                                orderData, null,
                                4, 2,
                                "gdt");
                    } catch (JSONException e) {

                    }
                }
                //支付事件上报
                reportPurchase(orderInfo);
            } else {
                if (!gdtPayMethod) {
                    reportPurchase(orderInfo);
                }
            }
        }
    }

    /**
     * Logs PURCHASE with the order amount, then mirrors it to EventSender with the gdt tag. A
     * JSONException at any put skips everything after it in the block.
     */
    private void reportPurchase(OrderInfo orderInfo) {
        try {
            Log.e("检查数据 gdtPayMethod== ", "广点通支付接口调用 === " + orderInfo.toString());
            JSONObject paid = new JSONObject();
            paid.put("value", orderInfo.getAmount());
            GDTAction.logAction("PURCHASE", paid);

            JSONObject orderData = new JSONObject();
            orderData.put("PURCHASE", "PURCHASE");
            orderData.put("amount", orderInfo.getAmount());

            new EventSender()
                    .send(JoyApplication.getAppContext(),
                            orderData, null,
                            2, 2,
                            "gdt");
        } catch (JSONException e) {

        }
    }

    /**
     * Checks no config flag, so it reports on every call. It uses getPurchaseAmount rather than
     * getAmount. Only the count 1, the flag true and that amount are passed; the other arguments
     * are null.
     */
    public void reportPurchaseEvent(OrderInfo orderInfo) {
        GameReportHelper.onEventPurchase(null,
                null,
                null,
                1,
                null,
                null,
                true,
                orderInfo.getPurchaseAmount());

        try {
            JSONObject setPurchaseData = new JSONObject();
            setPurchaseData.put("setPurchase", orderInfo.getPurchaseAmount());
            new EventSender()
                    .send(JoyApplication.getAppContext(),
                            setPurchaseData, null,
                            2, 6,
                            "jrtt");
        } catch (JSONException e) {

        }
    }
}
