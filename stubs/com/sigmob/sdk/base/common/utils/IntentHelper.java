// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.IntentHelper: opens a URI in the
// app that handles it (browser, deep-link target); no such app is a UriLaunchException.
package com.sigmob.sdk.base.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sigmob.sdk.base.exceptions.UriLaunchException;

public class IntentHelper {
    public static void openUri(Context context, Uri uri) throws UriLaunchException {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new UriLaunchException("no activity can open " + uri);
        }
    }
}
