// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.Splash.WindSplashAdBridge: the connector a
// splash adapter is given; whoever shows the splash implements it.
package com.sigmob.windad.Splash;

public interface WindSplashAdBridge extends WindSplashAdConnector {
}
