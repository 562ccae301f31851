// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.UrlAction: the ways UrlHandler can
// deal with a URL: ignore an about: URL, open http(s) in the browser, follow any other scheme as a
// deep link.
package com.sigmob.sdk.base.common.utils;

public enum UrlAction {
    IGNORE_ABOUT_SCHEME,
    OPEN_WITH_BROWSER,
    FOLLOW_DEEP_LINK
}
