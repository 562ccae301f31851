/*
 * Adapts Sigmob splash ads to the WindAds splash connector. initWithWAdConnector stores the
 * connector, initializeSdk starts the Sigmob SDK, and show creates a SplashAd with this adapter as
 * its listener. The SplashAdListener callbacks then report presentation, failure, click and close
 * to the connector.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.sdk.SigmobSdk;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.splash.SplashAd;
import com.sigmob.sdk.splash.SplashAdListener;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.Splash.WindSplashAdConnector;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

public class SigmobSplashAdAdapter extends WindSplashAdAdapter implements SplashAdListener {


    private WindSplashAdConnector connector;

    private SplashAdListener listener;

    /**
     * Maps a Sigmob error to the WindAdError constant with the same enum name. If no such constant
     * exists, valueOf throws and ERROR_SIGMOB_REQUEST is returned with its message set on that
     * shared constant.
     */
    private WindAdError convertError(SigmobError error) {
        WindAdError windAdError = WindAdError.ERROR_SIGMOB_REQUEST;

        try {
            return WindAdError.valueOf(error.name());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            windAdError.setMessage(error.getMessage());
            return windAdError;
        }

    }

    @Override
    public void initWithWAdConnector(WindSplashAdBridge connector) {

        // The bridge is stored as the connector that all callbacks report to.
        this.connector = connector;
    }


    @Override
    public void initializeSdk(Context context, String placementId, String loadId) {

        // Same SDK start as the reward adapter, using the shared WindAds app id and context.
        SigmobSdk.initialize(WindAds.sharedAds().getOptions().getAppId(), WindAds.sharedAds().getContext());


        SigmobLog.i(getClass().getName() + "initializeSdk Success");
    }


    @Override
    public void show(Activity activity, ViewGroup viewGroup, int countdown, WindAdRequest windAdRequest) {

        // Every request field, including the load id, is copied from the caller's request.
        LoadAdRequest adRequest = new LoadAdRequest(windAdRequest.getUserId(), windAdRequest.getPlacementId(), windAdRequest.getAdType(), windAdRequest.getLoadId(), windAdRequest.getOptions());

        // The SplashAd is not kept. Its outcome arrives only through this adapter's listener
        // methods.
        new SplashAd(activity, viewGroup, adRequest, countdown, this);

    }

    /*********************
     * SplashAdListener
     ********************
     */


    @Override
    public void onSplashAdSuccessPresentScreen() {

        if (connector != null) {
            connector.adapterDidSuccessPresentScreenSplashAd(this);
        }


    }

    @Override
    public void onSplashAdFailToPresent(SigmobError error) {

        if (connector != null) {
            // The error is mapped by name before forwarding, so the connector receives a
            // WindAdError.
            connector.adapterDidFailPresentScreenSplashAd(this, convertError(error));
        }
    }

    @Override
    public void onSplashAdClicked() {

        if (connector != null) {
            connector.adapterDidAdClickSplashAd(this);
        }
    }

    @Override
    public void onSplashClosed() {
        // Unlike the other callbacks there is no null check here, so initWithWAdConnector must
        // have run before the splash closes.
        connector.adapterDidCloseSplashAd(this);
    }
}
