/*
 * Asks for one runtime permission at a time and routes the answer back to a callback supplied by
 * the caller. requestPermission gives each request a code from a rolling range and parks the
 * callback in a map under that code. onRequestPermissionsResult, which the host Activity must
 * forward, removes the callback and calls onGranted or onDenied at most once. The map and counter
 * are static and guarded by the map's lock, so requests from different Activities share one code
 * range, and a permission that is already held is granted at once with no system dialog.
 */
package com.DraleVik.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

/**
 * 运行时权限：请求一个权限并在结果返回时回调 OperationCallback。
 * 宿主 Activity 须把 onRequestPermissionsResult 转给 {@link #onRequestPermissionsResult}
 * （BaseActivity 和 JoySdk.onRequestPermissionsResult 这样做）。
 */
public class PermissionUtils {

    /** 权限请求的结果 */
    public interface OperationCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Codes run from this base through base + 0xFF, 256 values, so a request code outside that
     * range never finds a callback.
     */
    private static final int REQUEST_CODE_BASE = 0x4A00;

    private static int nextRequestCode = REQUEST_CODE_BASE;

    /** 等待结果的请求，按请求码 */
    private static final SparseArray<OperationCallback> pending = new SparseArray<>();

    /** 系统是否使用运行时权限（Android 6.0 起） */
    public static boolean needsRuntimePermission(Activity activity) {
        // Decided by the platform level alone: true on API 23 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 应用的 targetSdkVersion 低于 23 时运行时权限不适用，权限在安装时已授予 */
    public static boolean isPermissionBypassed(Activity activity) {
        return activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 向用户请求权限，结果经 onRequestPermissionsResult 回调 callback；已授予时直接回调 onGranted。
     */
    public static void requestPermission(Activity activity, String permission, OperationCallback callback) {
        if (hasPermission(activity, permission)) {
            callback.onGranted();
            return;
        }
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            // Wraps after the last code: once base + 0xFF has been handed out, the next request
            // gets the base again.
            if (nextRequestCode > REQUEST_CODE_BASE + 0xFF) {
                nextRequestCode = REQUEST_CODE_BASE;
            }
            // The callback is stored before the system request is made, so the result cannot
            // arrive before its entry exists.
            pending.put(requestCode, callback);
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * 先用 tip 说明需要该权限的原因：确认后再次请求，取消则回调 onDenied。
     */
    public static void requestPermissionWithTip(final Activity activity, String tip, final String permission, final OperationCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setCancelable(false)
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming calls requestPermission, which still grants at once if the
                        // permission was given in the meantime.
                        requestPermission(activity, permission, callback);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports a denial without asking the system, so no entry is
                        // added to the pending map.
                        callback.onDenied();
                    }
                })
                .show();
    }

    /**
     * Android 10 起应用读不到 IMEI 等设备标识，需要用 OAID 识别设备。
     */
    public static boolean isOaidNeeded(Activity activity) {
        // Like needsRuntimePermission, this depends only on the platform level: true on API 29 and
        // above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** 宿主 Activity 的权限结果：所有权限都授予时 onGranted，否则 onDenied */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OperationCallback callback;
        synchronized (pending) {
            callback = pending.get(requestCode);
            // The entry is removed as soon as it is read, so a repeated result for the same code
            // finds nothing and is ignored.
            pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        // An empty grantResults counts as denied; otherwise every entry must be granted, so
        // [GRANTED, DENIED] gives onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
