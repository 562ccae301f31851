// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.views.InteractionView: the ad view a click
// handler belongs to.
package com.sigmob.sdk.base.views;

public interface InteractionView {
}
