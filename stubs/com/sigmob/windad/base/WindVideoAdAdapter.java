// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.base.WindVideoAdAdapter: the base every
// video ad-network adapter extends directly (WindAdRequestController creates adapters by class
// name); an adapter also follows the activity lifecycle.
package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;

import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.windad.LifecycleListener;
import com.sigmob.windad.WindAdRequest;

public abstract class WindVideoAdAdapter implements LifecycleListener {

    public abstract void initWithWADRewardVideoAdConnector(WindVideoAdConnector connector);

    public abstract void initializeSdk(Context context, ADStrategy strategy);

    public abstract boolean isInit();

    public abstract boolean isReady(ADStrategy strategy);

    public abstract void loadAd(WindAdRequest request, ADStrategy strategy);

    public abstract void reset();

    public abstract void presentRewardVideoAd(Activity activity, ADStrategy strategy);
}
