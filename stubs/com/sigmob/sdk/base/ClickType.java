// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.ClickType: where on the ad the user clicked.
package com.sigmob.sdk.base;

public enum ClickType {
    COMPANION_CLICK,
    VIDEO_CLICK
}
