/*
 * Assembles the form parameters sent with each API request as HashMaps from key to value.
 * baseParams starts every map with the game id, game version, agent and package name.
 * addDeviceParams adds, to that same map, device identifiers, network type, a patch marker and the
 * advertising-id fields from AppConfig. Each public builder starts from these and adds its own
 * keys. Builders that call addDeviceParams share one static DeviceInfo, created on the first such
 * call. Every builder returns a map made by a fresh baseParams call, so no two callers share a
 * map.
 */
package com.DraleVik.remote.params;

import android.content.Context;
import android.text.TextUtils;

import com.DraleVik.common.ExtraDataInfo;
import com.DraleVik.common.JoyApplication;
import com.DraleVik.common.PaymentInfo;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.DeviceChecker;
import com.DraleVik.dialog.DeviceInfo;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.remote.bean.CardInfo;
import com.DraleVik.user.OnLineUser;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestParams {

    /**
     * Created on the first addDeviceParams call and reused by all later calls for the life of the
     * process.
     */
    private static DeviceInfo deviceInfo;

    /**
     * 基础参数，框架的很多接口都需要包含这部分参数，抽取为公共部分
     *
     * @return HashMap<String,Object>
     */
    private static HashMap<String, Object> baseParams() {
        // A new map on every call, so builders never share state through it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gid", AppConfig.gameId);

        params.put("gameVer", AppConfig.gameVersion);

        // Appending "" turns agent into a String whatever its declared type.
        params.put("agent", AppConfig.agent + "");

        // Needs JoyApplication's context to be available before any builder runs, since every
        // builder passes through here.
        params.put("package", JoyApplication.getAppContext().getPackageName());

        return params;
    }

    /**
     * 添加设备信息，较多接口需要包含这些参数
     *
     * @param params HashMap<String,Object>
     * @return HashMap<String,Object>
     */
    public static HashMap<String, Object> addDeviceParams(Context context, HashMap<String, Object> params) {
        // Lazy creation with no locking; later calls reuse the first instance.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        // The `+ ""` fields send a null as the text "null"; imei and imei2 are put exactly as
        // returned.
        params.put("udid", deviceInfo.getUdid() + "");

        params.put("mac", deviceInfo.getMac() + "");
        params.put("serial", deviceInfo.getSerial() + "");
        params.put("imei", deviceInfo.getImei());
        params.put("imei2", deviceInfo.getImei2());
        params.put("systemId", deviceInfo.getSystemId() + "");
        params.put("systemInfo", deviceInfo.getSystemInfo() + "");
        params.put("screen", deviceInfo.getScreen() + "");

        // 设备类型
        params.put("type", "1");

        // 网络类型
        params.put("net", deviceInfo.getNetType() + "");

        // 补丁版本号
        String patchVersion = PrefsHelper.getString(context, "PATCH_SDK_VERSION", "0");
        // The SDK version comes from the app's meta-data key "joySdkVersion" and falls back to
        // "6.3" when missing or empty; the stored patch version defaults to "0".
        String sdkVersion = CommonUtils.getMetaValue(JoyApplication.getAppContext(), "joySdkVersion");
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "6.3";
        }
        // If meta-data says "6.3" and the stored version is "0", patch is "1"; if both say "6.3"
        // and PATCH_DEX_VERSION holds 4, patch is 4.
        if (!sdkVersion.equals(patchVersion)) {
            params.put("patch", "1");
        } else {
            // Patch is the String "1" in one branch and an Integer from preferences in the other,
            // so readers of this map must not assume one type.
            params.put("patch", PrefsHelper.getInt(context, "PATCH_DEX_VERSION", 1));
        }


        // oaid: OAID
        // vaid: VAID
        // aaid: AAID
        // is_support_oaid: 是否支持OAID相关的设备标识
        // oaid_sdk_init_code: OAID初始化返回码
        params.put("oaid", AppConfig.oaid);
        // The advertising-id fields and the support flag and init code are copied from AppConfig
        // as they are, with no defaulting.
        params.put("vaid", AppConfig.vaid);
        params.put("aaid", AppConfig.aaid);
        params.put("is_support_oaid", AppConfig.oaidSupported);
        params.put("oaid_sdk_init_code", AppConfig.oaidInitCode);
        return params;
    }

    /**
     * 通用判断某些手机属性的参数
     *
     * @param context Context
     * @return HashMap<String,Object>
     */
    public static HashMap<String, Object> environmentParams(Context context) {
        // Device fields are added first, then the four environment checks below are added on top.
        HashMap<String, Object> params = addDeviceParams(context, baseParams());

        // Each of these four values is the boolean result of a DeviceChecker call, put into the
        // map as is.
        params.put("bluetoothNotEnable", DeviceChecker.isBluetoothNotEnabled());

        params.put("lightSensorNotEnable", DeviceChecker.isLightSensorNotEnabled(JoyApplication.getAppContext()));

        params.put("isComputerCPU", DeviceChecker.isComputerCpu());

        params.put("isEmulator", DeviceChecker.isEmulator());

        return params;
    }

    /**
     * 登录接口请求参数
     *
     * @param context  Context
     * @param userName String
     * @param password String
     * @return HashMap<String,Object>
     */
    public static HashMap<String, Object> loginParams(Context context, String userName, String password) {
        HashMap<String, Object> params = baseParams();
        // loginParams, verifyCodeParams and contextParams replace a null context with the app
        // context; the other builders pass context to addDeviceParams unchanged.
        if (context == null) {
            context = JoyApplication.getAppContext();
        }
        params = addDeviceParams(context, params);
        params.put("userName", userName);
        params.put("password", password);
        return params;
    }

    public static HashMap<String, Object> verifyCodeParams(Context context, String mobile, String code, String type) {
        HashMap<String, Object> params = baseParams();
        if (context == null) {
            context = JoyApplication.getAppContext();
        }
        params = addDeviceParams(context, params);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("codeType", type);

        return params;
    }

    public static HashMap<String, Object> contextParams(Context context) {
        // 使用base baseParams and add device params
        HashMap<String, Object> params = baseParams();
        if (context == null) {
            context = JoyApplication.getAppContext();
        }
        params = addDeviceParams(context, params);
        return params;
    }

    /**
     * 验证session是否有效时所需的参数
     *
     * @param context  Context
     * @param uid      String
     * @param token    String
     * @param userName String
     * @param extra    String
     * @return HashMap<String,Object>
     */
    public static HashMap<String, Object> sessionParams(Context context, String uid, String token, String userName, String extra) {
        // No null-context fallback here, unlike loginParams.
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("uid", uid);
        params.put("token", token);
        params.put("userName", userName);
        params.put("extra", extra);
        return params;
    }

    public static HashMap<String, Object> oneKeyLoginParams(Context context, String userName, String password, int oneKey) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("userName", userName);
        params.put("password", password);
        params.put("oneKey", oneKey);
        return params;
    }

    public static HashMap<String, Object> mobileRegisterParams(Context context, String mobile, String password, String code) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        return params;
    }

    public static HashMap<String, Object> realNameParams(Context context, String realName, String idCard, String userCode) {
        // Builders like this one use baseParams only and send no device fields; their context
        // argument does not reach the map.
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("realName", realName);
        // The key is spelled "IDCard", and unionPayCardParams uses the same key.
        params.put("IDCard", idCard);
        return params;
    }

    public static HashMap<String, Object> userCodeParams(Context context, String userCode) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        return params;
    }

    public static HashMap<String, Object> accountRegisterParams(Context context, String userName, String password, String userCode) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("userName", userName);
        params.put("password", password);
        return params;
    }

    public static HashMap<String, Object> bindMobileParams(Context context, String mobile, String password, String code, String userCode) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("userCode", userCode);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        return params;
    }

    public static HashMap<String, Object> unbindMobileParams(Context context, String mobile, String code, String userCode) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("userCode", userCode);
        params.put("mobile", mobile);
        params.put("code", code);
        return params;
    }

    public static HashMap<String, Object> changePasswordParams(Context context, String oldPassword, String newPassword, String userCode) {
        HashMap<String, Object> params = baseParams();
        params.put("passwordOld", oldPassword);
        params.put("passwordNew", newPassword);
        params.put("userCode", userCode);
        return params;
    }

    public static HashMap<String, Object> sendCodeParams(Context context, String mobile, String type) {
        HashMap<String, Object> params = baseParams();
        params.put("mobile", mobile);
        // "type" here holds the caller's value; this map has no device fields, so it is not the
        // "1" that addDeviceParams sets.
        params.put("type", type);
        return params;
    }

    public static HashMap<String, Object> resetPasswordParams(Context context, String mobile, String code, String password) {
        HashMap<String, Object> params = baseParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        return params;
    }

    public static HashMap<String, Object> logParams(Context context, String log) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("log", log);
        return params;
    }

    public static HashMap<String, Object> roleReportParams(Context context, ExtraDataInfo dataInfo, String userCode) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());

        // A null userCode is sent as the text "null".
        params.put("userCode", userCode + "");

        // dataInfo is dereferenced for every field, so it must be non-null.
        params.put("sceneId", dataInfo.getScene_Id());

        params.put("processId", dataInfo.getProcessId());

        params.put("roleId", dataInfo.getRoleId());

        // Fields passed through valueOrZero become "0" when null or empty; ids and names are sent
        // as given, null included.
        params.put("roleTime", valueOrZero(dataInfo.getRoleTime()));

        params.put("roleName", dataInfo.getRoleName());

        params.put("serverId", dataInfo.getServerId());

        params.put("serverName", dataInfo.getServerName());

        params.put("level", valueOrZero(dataInfo.getLevel()));

        params.put("vip", valueOrZero(dataInfo.getVip()));

        params.put("balance", valueOrZero(dataInfo.getBalance()));

        params.put("currency", valueOrZero(dataInfo.getCurrency()));

        params.put("power", valueOrZero(dataInfo.getPower()));

        return params;
    }

    private static String valueOrZero(String src) {
        // TextUtils.isEmpty is true for null and "", so both become "0"; a blank such as " " is
        // returned unchanged.
        if (!TextUtils.isEmpty(src)) {
            return src;
        } else {
            return "0";
        }
    }

    public static HashMap<String, Object> onlineUserParams(OnLineUser user, String userCode) {
        HashMap<String, Object> params = baseParams();
        // Always uses the app context, since this builder takes none.
        Context context = JoyApplication.getAppContext();
        params = addDeviceParams(context, params);
        // As in roleReportParams, a null userCode goes out as the text "null".
        params.put("userCode", userCode + "");
        params.put("roleId", user.getRoleId());
        params.put("roleName", user.getRoleName());
        params.put("serverId", user.getServerId());
        params.put("serverName", user.getServerName());
        params.put("userName", user.getUserName());
        return params;
    }

    public static HashMap<String, Object> paymentParams(Context context, PaymentInfo info, String userCode) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());

        params.put("userCode", userCode + "");

        params.put("billNo", info.getBillNo());
        // The product id is sent under the key "goodsCode".
        params.put("goodsCode", info.getProductId());

        params.put("extraInfo", info.getExtraInfo());
        params.put("serverId", info.getServerId());

        params.put("serverName", info.getServerName());
        params.put("roleName", info.getRoleName());
        params.put("roleId", info.getRoleId());
        // Same defaulting as the role report: level, balance, currency and vip fall back to "0",
        // the rest are sent as given.
        params.put("level", valueOrZero(info.getLevel()));
        params.put("balance", valueOrZero(info.getBalance()));
        params.put("currency", valueOrZero(info.getCurrency()));
        params.put("vip", valueOrZero(info.getVip()));
        params.put("partyName", info.getPartyName());
        return params;
    }

    public static HashMap<String, Object> codeLengthParams(Context context, String userCode, int length) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        // Length is sent as a String here, but as an Integer in intLengthParams.
        params.put("length", String.valueOf(length));
        return params;
    }

    public static HashMap<String, Object> orderCheckParams(Context context, String userCode, String orderId) {
        // orderCheckParams, orderQueryParams and orderStatusParams build identical maps: base
        // fields plus userCode and orderId.
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("orderId", orderId);
        return params;
    }

    public static HashMap<String, Object> orderQueryParams(Context context, String userCode, String orderId) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("orderId", orderId);
        return params;
    }

    public static HashMap<String, Object> orderStatusParams(Context context, String userCode, String orderId) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("orderId", orderId);
        return params;
    }

    public static HashMap<String, Object> userParams(Context context, String userCode) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        return params;
    }

    public static HashMap<String, Object> unionPayCardParams(Context context, String userCode, CardInfo info) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        // info is dereferenced for each field, so it must be non-null.
        params.put("card", info.getCard());
        params.put("type", info.getType());
        params.put("mobile", info.getMobile());
        params.put("name", info.getName());
        params.put("IDCard", info.getIdCard());
        params.put("expDate", info.getExpDate());
        return params;
    }

    public static HashMap<String, Object> cardOrderParams(Context context, String userCode, String card, String orderId) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("orderId", orderId);
        params.put("card", card);
        return params;
    }

    public static HashMap<String, Object> deleteCardParams(Context context, String userCode, String cardId) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("card", cardId);
        return params;
    }

    public static HashMap<String, Object> deviceInfoParams(Context context) {
        // Base fields plus device fields with nothing else, the same result contextParams gives
        // for a non-null context.
        return addDeviceParams(context, baseParams());
    }

    public static HashMap<String, Object> codeLengthWithDeviceParams(Context context, String userCode, int length) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("userCode", userCode);
        params.put("length", String.valueOf(length));
        return params;
    }

    public static HashMap<String, Object> giftDetailParams(Context context, String giftId, String userCode) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("userCode", userCode);
        params.put("giftId", giftId);
        return params;
    }

    public static HashMap<String, Object> giftRedeemParams(Context context, String giftId, String userCode, String serverId, String serverName, String roleId, String roleName) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("userCode", userCode);
        params.put("giftId", giftId);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        return params;
    }

    public static HashMap<String, Object> intLengthParams(Context context, String userCode, int length) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("length", length);
        return params;
    }

    public static HashMap<String, Object> plainParams(Context context) {
        // plainParams, defaultParams, rawParams, plainParams2 and minimalParams all return
        // baseParams with nothing added.
        return baseParams();
    }

    public static HashMap<String, Object> serverRoleParams(Context context, String userCode, String serverId) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("serverId", serverId);
        return params;
    }

    public static HashMap<String, Object> userOnlyParams(Context context, String userCode) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        return params;
    }

    public static HashMap<String, Object> defaultParams() {
        return baseParams();
    }

    public static HashMap<String, Object> rawParams() {
        return baseParams();
    }

    public static HashMap<String, Object> shareParams(Context context, String style, String shareId, String userCode) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        params.put("userCode", userCode);
        params.put("shareId", shareId);
        params.put("style", style);
        // Uses the same meta-data key and the same "6.3" fallback as the patch check in
        // addDeviceParams.
        String joySdkVersion = CommonUtils.getMetaValue(JoyApplication.getAppContext(), "joySdkVersion");
        if (!TextUtils.isEmpty(joySdkVersion)) {
            params.put("ver", joySdkVersion);
        } else {
            params.put("ver", "6.3");
        }
        return params;
    }

    public static HashMap<String, Object> userOrderParams(String userCode, String orderId) {
        HashMap<String, Object> params = baseParams();
        params.put("userCode", userCode);
        params.put("orderId", orderId);
        return params;
    }

    public static HashMap<String, Object> paramListParams(Context context, String... paramList) {
        HashMap<String, Object> params = addDeviceParams(context, baseParams());
        // A null array adds no "param" key; an empty one still adds "param".
        if (paramList != null) {
            StringBuilder builder = new StringBuilder();
            if (paramList.length > 0) {
                for (String param : paramList) {
                    // For ("a", "b") the builder holds "a","b", with each value wrapped in double
                    // quotes and followed by a comma.
                    builder.append("\"" + param + "\",");
                }
            }
            String result = builder.toString().trim();
            // 去掉末尾多余的逗号
            if (result.length() > 0) {
                // Drops the trailing comma, giving ["a","b"] after the brackets are added; with no
                // values the result is "[]".
                result = result.substring(0, result.length() - 1);
            }

            result = "[" + result + "]";
            params.put("param", result);
        }
        return params;
    }

    public static HashMap<String, Object> plainParams2() {
        return baseParams();
    }

    public static HashMap<String, Object> minimalParams() {
        return baseParams();
    }

    public static HashMap<String, Object> adReportParams(JSONObject request, JSONObject res, int type, int adUserId, String adType) {
        HashMap<String, Object> params = baseParams();
        Context context = JoyApplication.getAppContext();
        params = addDeviceParams(context, params);
        // request is dereferenced and must be non-null; a null res is stored as a null value.
        params.put("request", request.toString());
        params.put("res", res == null ? null : res.toString());
        params.put("reportType", type);
        // reportType and adUserId are stored as Integers.
        params.put("adUserId", adUserId);
        params.put("advterType", adType);
        return params;
    }

    public static HashMap<String, Object> adClickParams(String userCode, String adId, String adType, int type, String info) {
        HashMap<String, Object> params = baseParams();
        Context context = JoyApplication.getAppContext();
        params = addDeviceParams(context, params);
        params.put("userCode", userCode);
        params.put("ad_id", adId);
        params.put("ad_type", adType);
        // Overwrites the "type" value of "1" that addDeviceParams set with the caller's int, so
        // the device-type marker is lost in this map.
        params.put("type", type);
        params.put("info", info);
        return params;
    }
}
