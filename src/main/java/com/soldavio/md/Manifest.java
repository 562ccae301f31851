/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.soldavio.md;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.soldavio.md.permission.KW_SDK_BROADCAST";
    }
}
