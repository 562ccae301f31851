/*
 * Static helpers with no shared state: manifest meta-data lookup, connectivity checks, dp-to-pixel
 * conversion, the app's version code and signing-certificate SHA1, and a mainland phone-number
 * check. Lookups that can fail fall back to a fixed value ("" or "0") instead of throwing, so
 * callers must treat those values as unknown.
 */
package com.DraleVik.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：清单 meta-data、网络状态、尺寸换算、应用版本和签名、手机号格式。
 */
public class CommonUtils {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Returns the argument so that it can be checked and used in one expression; on null it throws
     * a NullPointerException with no message.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 读取 application 下的 meta-data，没有时返回空字符串。数值写法的值（如 JoyGameId）按文本返回。
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A key that is present but holds null also gives "". String.valueOf turns an integer
            // value such as 123 into "123".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network, and a network that is only
        // connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型："WIFI"、"MOBILE"，其它连接用系统的类型名；没有网络时为空字符串。
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || info.getTypeName() == null) {
            return "";
        }
        // Locale.US keeps upper-casing stable on locales such as Turkish, where the dotted i would
        // otherwise change "wifi".
        return info.getTypeName().toUpperCase(Locale.US);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5, where truncation would give 4.
        return (int) (dp * density + 0.5f);
    }

    /** 应用的 versionCode（文本） */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 应用签名证书的 SHA1 指纹，大写十六进制、冒号分隔（如 "AB:CD:..."）；取不到时为空字符串。
     */
    public static String getAppSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed. Its 20-byte SHA1 becomes 20 hex pairs joined by
            // 19 colons, 59 characters in all.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // The & 0xFF turns a negative byte such as -1 into 255, so %02X prints FF instead
                // of a sign-extended value.
                sb.append(String.format(Locale.US, "%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isPhoneNumber(String phone) {
        // matches() requires the whole string to fit, so spaces, a +86 prefix or a 12th digit all
        // fail, and an 11-digit string starting "12" fails on its second digit.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }
}
