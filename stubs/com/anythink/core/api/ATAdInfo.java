// Stand-in for TopOn's (AnyThink) com.anythink.core.api.ATAdInfo, the ad details handed to each
// listener call. The game reads nothing from it.
package com.anythink.core.api;

public class ATAdInfo {
}
