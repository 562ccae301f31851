/*
 * Matches the device's Build manufacturer or brand against fixed vendor names, so callers can pick
 * vendor-specific handling.
 */
package com.DraleVik.module.point.notch;

import android.os.Build;

/**
 * 按 Build 的厂商/品牌判断手机系统，NotchAdapter.create 据此选用各厂商的刘海适配。
 */
public class RomChecker {

    /** 华为（含荣耀） */
    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    /** vivo（FtFeature 是 vivo 的屏幕特性接口） */
    public static boolean isFt() {
        return is("vivo");
    }

    /** 小米（含红米） */
    public static boolean isXiaomi() {
        return is("xiaomi") || is("redmi");
    }

    private static boolean is(String name) {
        // The comparison ignores case and checks either field, so a phone that reports
        // manufacturer "HUAWEI" and brand "HONOR" passes isHuawei through both names.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
