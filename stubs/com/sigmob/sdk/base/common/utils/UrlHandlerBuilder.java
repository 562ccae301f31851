// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.utils.UrlHandlerBuilder: builds a
// UrlHandler from the URL actions it may take and the listener of its outcome. The handler parses
// no landing pages, so the settings change nothing.
package com.sigmob.sdk.base.common.utils;

public class UrlHandlerBuilder {
    private UrlAction[] actions = new UrlAction[0];
    private UrlHandlerListener listener;

    public UrlHandlerBuilder withSupportedUrlActions(UrlAction... actions) {
        this.actions = actions;
        return this;
    }

    public UrlHandlerBuilder withResultActions(UrlHandlerListener listener) {
        this.listener = listener;
        return this;
    }

    public UrlHandlerBuilder withDefaultSettings() {
        return this;
    }

    public UrlHandlerBuilder withForbiddenParseLandingPage(boolean forbidden) {
        return this;
    }

    public UrlHandler build() {
        return new UrlHandler(actions, listener);
    }
}
