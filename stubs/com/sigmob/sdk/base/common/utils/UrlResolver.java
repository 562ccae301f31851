// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.UrlResolver: finds the URL a
// landing page finally leads to. No redirects are followed here: the URL is its own final URL.
package com.sigmob.sdk.base.common.utils;

public class UrlResolver {
    public static void resolve(String url, UrlResolveListener listener) {
        listener.onSuccess(url);
    }
}
