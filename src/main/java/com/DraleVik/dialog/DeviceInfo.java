/*
 * Reads device identifiers and traits through the application context captured at construction:
 * ANDROID_ID, the wlan0 MAC, serial, IMEI for two slots, OS version, maker and model, screen size
 * and network type. Each getter queries the system again on every call and nothing is cached.
 * Identifiers that can't be read come back as null, or as "" from getToken, so callers must handle
 * both.
 */
package com.DraleVik.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.DraleVik.common.JoyApplication;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息，随请求上报（RequestParams.addDeviceParams）。读的是应用的 Context。
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo() {
        // Captured once here; every getter below except getSerial, getSystemId and getSystemInfo
        // reads through it.
        context = JoyApplication.getAppContext();
    }

    /** 本机的设备令牌（ANDROID_ID），快速登录用；取不到时为空字符串 */
    public String getToken() {
        String udid = getUdid();
        // Settings.Secure.getString can return null; the token turns that into "" so that it can
        // be sent as it is.
        return udid == null ? "" : udid;
    }

    /** ANDROID_ID */
    public String getUdid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 无线网卡 wlan0 的 MAC 地址，取不到时为 null */
    public String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is considered, ignoring case, and the method
                // returns on the first such interface.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 with no hardware address gives null, and other interfaces are not
                    // tried.
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // & 0xFF with %02X gives two hex digits per byte; for example -86 becomes AA.
                    sb.append(String.format("%02X", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public String getSerial() {
        return Build.SERIAL;
    }

    /** 第一张卡槽的 IMEI；没有 READ_PHONE_STATE 权限或系统不给时为 null */
    public String getImei() {
        return readImei(0);
    }

    /** 第二张卡槽的 IMEI，同上 */
    public String getImei2() {
        return readImei(1);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String readImei(int slot) {
        // Checks the permission first, so a missing grant returns null before getImei is reached.
        if (context.checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony service, such as a SecurityException, is turned
            // into null.
            return tm == null ? null : tm.getImei(slot);
        } catch (Exception e) {
            return null;
        }
    }

    /** 系统版本，如 "10" */
    public String getSystemId() {
        return Build.VERSION.RELEASE;
    }

    /** 厂商和机型，如 "Xiaomi MI 9" */
    public String getSystemInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** 屏幕分辨率，宽*高 */
    public String getScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size from the current display metrics, for example "1080*2340"; the order of the
        // two numbers can change with orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 网络类型，见 CommonUtils.getNetworkType */
    public String getNetType() {
        return CommonUtils.getNetworkType(context);
    }
}
