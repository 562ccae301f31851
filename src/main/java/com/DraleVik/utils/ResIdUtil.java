/*
 * Thin static forwarders that look up view and drawable resource ids by name through
 * ResourceHelper, adding no logic of their own.
 */
package com.DraleVik.utils;

import android.content.Context;

import com.DraleVik.dialog.ResourceHelper;

/**
 * 按名字取资源 id（同 ResourceHelper）。
 */
public class ResIdUtil {

    public static int getId(Context context, String name) {
        return ResourceHelper.getIdResourceId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceHelper.getDrawableResourceId(context, name);
    }
}
