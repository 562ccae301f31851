/*
 * Handles uncaught exceptions for the whole process. init installs the single instance as the
 * default handler and keeps the handler that was there before. On a crash, saveCrashLog builds a
 * text report (time, thread, device and stack trace), writes it to a timestamped file under the
 * app's files directory and returns the same text. sendCrashLog then passes it through
 * RequestEncryptor and posts it, waiting at most two seconds, and the previous handler gets the
 * exception last.
 */
package com.DraleVik.crash;

import android.content.Context;
import android.os.Build;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 崩溃日志：未捕获的异常写入应用目录 crash/ 下的日志文件并上报 SDK 服务器（Basic/CrashLog），
 * 然后交给原来的处理器（结束进程）。
 */
public class LCrashHandler implements Thread.UncaughtExceptionHandler {

    private static LCrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private LCrashHandler() {
    }

    public static synchronized LCrashHandler getInstance() {
        if (instance == null) {
            instance = new LCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Prefers the application context, because this handler lives as long as the process and
        // should not hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Guards against a second init call, which would otherwise record this object as its own
        // predecessor and make uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catches Throwable, not just Exception, so that an error while logging cannot stop the
        // hand-off to the previous handler below.
        try {
            sendCrashLog(saveCrashLog(thread, ex));
        } catch (Throwable ignored) {
        }
        // defaultHandler stays null when no handler was installed before init; then nothing runs
        // after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 上报崩溃日志；进程随后就会结束，所以最多等 2 秒让请求发出（回调在主线程，主线程崩溃时等满 2 秒）。
     */
    private void sendCrashLog(String log) throws InterruptedException {
        final CountDownLatch answered = new CountDownLatch(1);
        // The key is the two AppConfig constants joined, the same as in the other senders.
        String data = RequestEncryptor.encrypt(RequestParams.logParams(context, log), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        ApiClient.getInstance().post(23, data, AppConfig.userCode, new ApiObserver<String>(false, context, new ResponseCallback<String>() {
            @Override
            public void onNext(String body) {
                answered.countDown();
            }

            @Override
            public void onError(String message) {
                answered.countDown();
            }
        }));
        // The result of await is ignored: after two seconds the method returns whether or not a
        // reply came.
        answered.await(2, TimeUnit.SECONDS);
    }

    private String saveCrashLog(Thread thread, Throwable ex) throws Exception {
        // Millisecond precision keeps two crashes in the same second in separate files, and
        // Locale.US keeps the digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + time);
        pw.println("thread: " + thread.getName());
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        ex.printStackTrace(pw);
        pw.flush();
        File dir = new File(context.getFilesDir(), "crash");
        // The mkdirs result is not checked; if the directory can't be made, the FileOutputStream
        // constructor throws, uncaughtException swallows it, and the upload is skipped as well.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
        try {
            out.write(sw.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return sw.toString();
    }
}
