/*
 * Looks up resource IDs by name in the calling app's own package through Resources.getIdentifier.
 * Each typed method fixes the type string and delegates to getResourceId. All of them return -1
 * for a null context, and getIdentifier gives 0 when no resource of that name and type exists.
 */
package com.DraleVik.dialog;

import android.content.Context;
import android.content.res.Resources;

/**
 * <pre>
 *     desc   : 资源工具类
 * </pre>
 */
public class ResourceHelper {

    /**
     * 根据资源名称、资源类型获取资源id
     *
     * @param name    资源名称
     * @param type    资源类型
     */
    public static int getResourceId(Context context, String name, String type) {

        // -1 marks a missing context, separate from the 0 that getIdentifier returns for an
        // unknown name, so callers can tell the two cases apart.
        if (context == null) {

            return -1;
        }

        Resources resources = context.getResources();

        String packageName = context.getPackageName();

        // The package comes from the context, so names resolve only against that package's
        // resources.
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * 根据Id名称获取Id资源id
     *
     * @param name    Id名称
     */
    public static int getIdResourceId(Context context, String name) {

        // This null check repeats the one in getResourceId; either path returns -1.
        if (context == null) {

            return -1;
        }

        return getResourceId(context, name, "id");
    }

    /**
     * 根据layout名称获取布局资源id
     *
     * @param name    layout名称
     */
    public static int getLayoutResourceId(Context context, String name) {

        if (context == null) {

            return -1;
        }

        return getResourceId(context, name, "layout");
    }

    /**
     * 根据名称获取drawable资源id
     *
     * @param name    drawable名称
     */
    public static int getDrawableResourceId(Context context, String name) {

        if (context == null) {

            return -1;
        }

        return getResourceId(context, name, "drawable");
    }

    /**
     * 根据名称获取animator资源id
     *
     * @param name    资源名称
     */
    public static int getAnimatorResourceId(Context context, String name) {

        if (context == null) {

            return -1;
        }

        return getResourceId(context, name, "animator");
    }

    /**
     * 根据名称获取string资源id
     *
     * @param name    资源名称
     */
    public static int getStringResourceId(Context context, String name) {

        if (context == null) {

            return -1;
        }

        return getResourceId(context, name, "string");
    }

    /**
     * 根据名称获取dimen资源id
     *
     * @param name    dimen名称
     */
    public static int getDimenResourceId(Context context, String name) {

        if (context == null) {

            return -1;
        }

        return getResourceId(context, name, "dimen");
    }

    /**
     * 根据名称获取style资源id
     *
     * @param name    style名称
     */
    public static int getStyleResourceId(Context context, String name) {

        if (context == null) {

            return -1;
        }

        return getResourceId(context, name, "style");
    }

    /**
     * 根据名字获取color资源Id
     *
     * @param name    color资源名
     */
    public static int getColorResourceId(Context context, String name) {

        // Same contract as the other typed lookups, written as a single conditional.
        return context == null ? -1 : getResourceId(context, name, "color");
    }
}
