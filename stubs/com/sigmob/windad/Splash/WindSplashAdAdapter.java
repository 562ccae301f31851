// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.Splash.WindSplashAdAdapter: the base a
// splash ad-network adapter extends.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdRequest;

public abstract class WindSplashAdAdapter {

    public abstract void initWithWAdConnector(WindSplashAdBridge connector);

    public abstract void initializeSdk(Context context, String placementId, String loadId);

    public abstract void show(Activity activity, ViewGroup viewGroup, int countdown, WindAdRequest request);
}
