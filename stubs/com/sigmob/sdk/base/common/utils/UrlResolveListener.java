// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.UrlResolveListener: the final URL
// UrlResolver found, or why it found none.
package com.sigmob.sdk.base.common.utils;

public interface UrlResolveListener {
    void onSuccess(String url);

    void onFailure(String url, Throwable throwable);
}
