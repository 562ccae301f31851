// Stand-in for the Sigmob SDK's URL handler (the type UrlHandlerBuilder.build returns): takes the
// first supported action that fits the URL's scheme and tells the listener whether it worked; a URL
// no action fits fails under the last supported action.
package com.sigmob.sdk.base.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sigmob.sdk.base.exceptions.UriLaunchException;

public class UrlHandler {
    private final UrlAction[] actions;
    private final UrlHandlerListener listener;

    UrlHandler(UrlAction[] actions, UrlHandlerListener listener) {
        this.actions = actions;
        this.listener = listener;
    }

    private static boolean fits(UrlAction action, String scheme) {
        switch (action) {
            case IGNORE_ABOUT_SCHEME:
                return "about".equalsIgnoreCase(scheme);
            case OPEN_WITH_BROWSER:
                return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            default:
                return !TextUtils.isEmpty(scheme) && !fits(UrlAction.IGNORE_ABOUT_SCHEME, scheme) && !fits(UrlAction.OPEN_WITH_BROWSER, scheme);
        }
    }

    public void handleUrl(Context context, String url) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        UrlAction tried = actions.length > 0 ? actions[actions.length - 1] : UrlAction.OPEN_WITH_BROWSER;
        for (UrlAction action : actions) {
            if (!fits(action, scheme)) {
                continue;
            }
            tried = action;
            try {
                if (action != UrlAction.IGNORE_ABOUT_SCHEME) {
                    IntentHelper.openUri(context, Uri.parse(url));
                }
                if (listener != null) listener.onUrlHandlingSucceeded(url, action);
                return;
            } catch (UriLaunchException e) {
                break;
            }
        }
        if (listener != null) listener.onUrlHandlingFailed(url, tried);
    }
}
