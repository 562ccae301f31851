// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.UrlHandlerListener: the outcome of
// UrlHandler.handleUrl, with the action that was tried.
package com.sigmob.sdk.base.common.utils;

public interface UrlHandlerListener {
    void onUrlHandlingSucceeded(String url, UrlAction urlAction);

    void onUrlHandlingFailed(String url, UrlAction urlAction);
}
