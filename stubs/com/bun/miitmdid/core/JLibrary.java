// Stand-in for the MSA OAID SDK's loader, com.bun.miitmdid.core.JLibrary. There is no native
// library to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
