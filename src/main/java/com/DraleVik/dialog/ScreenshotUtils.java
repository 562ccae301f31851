/*
 * Saves bitmaps as timestamped PNG files under PrefsHelper.SAVE_DIR and manages a single
 * downloaded patch_dex.jar file. The two bitmap-saving entry points first run a storage-permission
 * flow. When runtime permissions apply and write access is missing, the flow asks once, and on
 * denial asks again with an explanatory tip. A second denial drops the save silently. Each save
 * writes the PNG, broadcasts a media-scan intent so the gallery indexes the file, and shows a
 * toast. savePatchDex, hasPatchDex and deletePatchDex all resolve the patch through
 * getPatchDexFile, and savePatchDex deletes any old file before streaming a response body into it
 * and recording version values in PrefsHelper.
 */
package com.DraleVik.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.DraleVik.common.JoyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * @Description: 截屏公共方法
 */
public class ScreenshotUtils {
    /**
     * Chooses the patch location: true means the external storage root, false the app cache
     * directory. Nothing in this class assigns it, so it keeps Java's default of false here.
     */
    private static boolean useExternalStorage;

    /**
     * Preference keys written by savePatchDex: the first stores the int version passed by the
     * caller, the second the SDK version string read from app metadata.
     */
    public static final String PATCH_DEX_VERSION_KEY = "PATCH_DEX_VERSION";
    public static final String PATCH_SDK_VERSION_KEY = "PATCH_SDK_VERSION";

    // 注册截图
    public static void captureScreenshot(final Activity activity){
        // A null activity ends the call with no permission request and no file.
        if (activity == null) {
            return;
        }

        // Permission is only requested when PermissionUtils reports that runtime permissions
        // apply; otherwise the screenshot is saved at once.
        if (PermissionUtils.needsRuntimePermission(activity)){
            if (!PermissionUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")){
                String tip = "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码";
                PermissionUtils.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtils.OperationCallback() {
                    @Override
                    public void onGranted() {
                        // The drawing cache must be enabled before getDrawingCache, which returns
                        // null while caching is disabled; saveScreenshot would then return without
                        // writing anything.
                        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                        Bitmap bitmap = activity.getWindow().getDecorView().getDrawingCache();
                        ScreenshotUtils.saveScreenshot(activity, bitmap);
                    }

                    @Override
                    public void onDenied() {
                        // First denial: ask again, this time showing a tip that without the
                        // permission the registration screenshot and the account details in it
                        // cannot be saved.
                        PermissionUtils.requestPermissionWithTip(activity, tip, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtils.OperationCallback() {
                            @Override
                            public void onGranted() {
                                activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                                Bitmap bitmap = activity.getWindow().getDecorView().getDrawingCache();
                                ScreenshotUtils.saveScreenshot(activity, bitmap);
                            }

                            // A second denial ends the flow with no file and no toast.
                            @Override
                            public void onDenied() {

                            }
                        });
                    }
                });
            }else {
                activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                ScreenshotUtils.saveScreenshot(activity,
                        activity.getWindow().getDecorView().getDrawingCache());
            }
        }else {
            activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            ScreenshotUtils.saveScreenshot(activity,
                    activity.getWindow().getDecorView().getDrawingCache());
        }
    }

    /**
     * Writes the bitmap to a new PNG in SAVE_DIR, then asks the media scanner to index it and
     * shows the fixed registration toast. A null activity or bitmap returns immediately.
     */
    public static void saveScreenshot(final Activity activity,final Bitmap bitmap) {
        if(activity == null || bitmap == null){
            return ;
        }

        File saveDir = new File(PrefsHelper.SAVE_DIR);
        if(!saveDir.exists()) saveDir.mkdirs();

        // The current time in milliseconds is appended straight to SAVE_DIR, so SAVE_DIR must end
        // with a path separator; a clock of 12345 gives SAVE_DIR + "12345.png". Two saves in the
        // same millisecond write to the same file.
        String filePath = PrefsHelper.SAVE_DIR + System.currentTimeMillis() + ".png";
        File file = new File(filePath);
        // A failure here is ignored; opening the FileOutputStream below also creates the file, and
        // that is the step whose failure aborts the save.
        try {
            file.createNewFile();
        } catch (IOException e) {
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file cannot be opened, the method returns with no broadcast and no toast.
            return;
        }

        // 将bitmap以PNG格式写入文件
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        // A flush failure is only logged; the method still closes the stream, scans the file and
        // shows the toast.
        try {
            if(out != null){
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The broadcast and toast share this try with close(), so if close throws, neither
        // happens.
        try {
            if(out != null){
                out.close();
            }

            //发送广播通知系统图库刷新数据
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            activity.sendBroadcast(intent);

            // The toast text is fixed to the registration-screenshot message; saveBitmapToAlbum is
            // the variant that takes a caller's message.
            Toast.makeText(activity,"注册界面已截屏，图片保存到手机相册里",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 保存图片到相册
    public static void saveScreenshotWithPermission(final Activity activity, final Bitmap bitmap, final String message){
        // A null activity or bitmap returns before any permission request. Otherwise the same
        // two-step request as captureScreenshot runs, and the bitmap and message reach
        // saveBitmapToAlbum only once write access is granted or not needed.
        if (activity == null || bitmap == null){
            return;
        }

        if (PermissionUtils.needsRuntimePermission(activity)){
            if (!PermissionUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")){
                String tip = "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码";
                PermissionUtils.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtils.OperationCallback() {
                    @Override
                    public void onGranted() {
                        saveBitmapToAlbum(activity, bitmap, message);
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtils.requestPermissionWithTip(activity, tip, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtils.OperationCallback() {
                            @Override
                            public void onGranted() {
                                saveBitmapToAlbum(activity, bitmap, message);
                            }

                            // A second denial drops the save without feedback.
                            @Override
                            public void onDenied() {

                            }
                        });
                    }
                });
            }else {
                saveBitmapToAlbum(activity, bitmap, message);
            }
        }else {
            saveBitmapToAlbum(activity, bitmap, message);
        }
    }

    /**
     * Performs the same write as saveScreenshot, but closes the stream in a finally block. As a
     * result, the media-scan broadcast and toast run whenever the file was opened, even if flush
     * or close failed.
     */
    private static void saveBitmapToAlbum(final Activity activity, final Bitmap bitmap, final String message) {

        // mkdirs just returns false when the directory already exists, so no existence check is
        // needed; the file name is the millisecond timestamp, as in saveScreenshot.
        new File(PrefsHelper.SAVE_DIR).mkdirs();
        String filePath = PrefsHelper.SAVE_DIR + System.currentTimeMillis() + ".png";
        File file = new File(filePath);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // When the file cannot be opened, nothing is scanned and no toast is shown.
            return;
        }

        // 将bitmap以PNG格式写入文件
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        try {
            if(out != null){
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        //发送广播通知系统图库刷新数据
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);

        // A null or empty message falls back to the generic saved-to-album text.
        if (!TextUtils.isEmpty(message)){
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(activity, "图片已保存到相册中", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same path that getPatchDexFile wraps in a File: patch_dex.jar in the external
     * storage root or in the app cache directory, depending on useExternalStorage.
     */
    public static String getPatchDexPath(Context context) {
        StringBuilder dexPath = new StringBuilder();
        if (useExternalStorage) {
            dexPath.append(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "patch_dex.jar");
        } else {
            dexPath.append(context.getCacheDir().getAbsolutePath() + File.separator + "patch_dex.jar");
        }

        return dexPath.toString();
    }

    /**
     * Every patch operation in this class goes through this method, so changing the location here
     * moves hasPatchDex, deletePatchDex and savePatchDex together. getPatchDexPath has to be kept
     * in step separately.
     */
    public static File getPatchDexFile(Context context) {
        if (useExternalStorage) {
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "patch_dex.jar");
        } else {
            return new File(context.getCacheDir().getAbsolutePath() + File.separator + "patch_dex.jar");
        }
    }

    // 保存
    public static boolean savePatchDex(Context context, ResponseBody body, int version) {
        InputStream is = null;
        OutputStream os = null;
        // Returns true only when the copy, the preference writes and both closes succeed; any
        // IOException from reading, writing or closing yields false. The inner finally closes the
        // streams before the outer catch sees the exception.
        try {
            try {
                // 如果本地已经存在了patchDex 需要先删再存
                if (hasPatchDex(context)) {
                    // The old file is removed before the new one is opened, so a failed download
                    // leaves either no patch or a partly written one, never the previous version.
                    deletePatchDex(context);
                }
                // Copies the body in 4096-byte chunks until read returns -1 at end of stream; len
                // limits each write to the bytes actually read, e.g. a final read of 100 bytes
                // writes only those 100.
                byte[] buf = new byte[4096];
                int len;
                File patchDexFile = getPatchDexFile(context);
                is = body.byteStream();
                os = new FileOutputStream(patchDexFile);
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
                // 保存补丁版本号
                PrefsHelper.putInt(context,PATCH_DEX_VERSION_KEY,version);
                // 读取当前的sdk版本号
                String sdkVersion = CommonUtils.getMetaValue(JoyApplication.getAppContext(), "joySdkVersion");
                // The version values are stored only after the whole body has been written and
                // flushed. When the metadata value is missing or empty, the fixed string "6.3" is
                // stored instead.
                if (!TextUtils.isEmpty(sdkVersion)){
                    PrefsHelper.putString(context,PATCH_SDK_VERSION_KEY,sdkVersion);
                }else {
                    PrefsHelper.putString(context,PATCH_SDK_VERSION_KEY,"6.3");
                }
                LogHelper.logInfo("=====  已经保存 补丁文件 patch_dex.jar 文件到本地 ！  =====");
            } finally {
                // The streams are closed even when the copy throws. A close failure still turns a
                // completed copy into a false return, although the preferences have already been
                // written.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing when no patch file exists; the log line follows the delete call whatever it
     * returns, and any exception is swallowed.
     */
    public static void deletePatchDex(Context context) {
        if (!hasPatchDex(context)) {
            return;
        }
        try {
            File patchDexFile = getPatchDexFile(context);
            if (patchDexFile != null) {
                patchDexFile.delete();
                LogHelper.logInfo("删除了旧补丁文件");
            }
        } catch (Exception ignored) {

        }
    }

    // 本地是否存在补丁
    public static boolean hasPatchDex(Context context) {
        // This is only an existence check, so an empty or partly written file also counts as
        // present.
        File patchDexFile = getPatchDexFile(context);
        return patchDexFile.exists();
    }

}
