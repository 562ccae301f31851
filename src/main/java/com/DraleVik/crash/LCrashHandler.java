package com.DraleVik.crash;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常写入应用目录 crash/ 下的日志文件，然后交给原来的处理器（结束进程）。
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
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashLog(thread, ex);
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + time);
        pw.println("thread: " + thread.getName());
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        ex.printStackTrace(pw);
        pw.flush();
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
        try {
            out.write(sw.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
