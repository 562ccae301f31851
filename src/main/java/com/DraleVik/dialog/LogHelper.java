/*
 * Static logging entry points under tag LLog; each method body is empty, so calls such as
 * EventReporter's login lines produce no output whatever DEBUG holds.
 */
package com.DraleVik.dialog;

/**
 * <pre>
 *     desc   : 打印工具类
 * </pre>
 */
public final class LogHelper {

    public static final String TAG = "LLog";

    //默认日志开关
    private static final boolean DEBUG = false;

    /**
     * Throws on construction, even when called through reflection, so the class is used only
     * through its static methods.
     */
    private LogHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void logDebug(Object msg) {
    }

    public static void logDebug(String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(Object msg) {
    }

    public static void logInfo(String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logError(Object msg) {
    }

    public static void logError(String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void logVerbose(Exception e) {
    }

    public static void logVerbose(Object msg) {
    }

    public static void logVerbose(String msg) {
    }

    public static void logVerbose(String tag, String msg) {
    }
}
