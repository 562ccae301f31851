// Stand-in for the GDT ad SDK's resource lookup (com.qq.e.comm.util.ResourceUtil): a layout's id by
// its name in the app's own package.
package com.qq.e.comm.util;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
