/*
 * Connects Sigmob's reward-video manager to the WindAds connector.
 * initWithWADRewardVideoAdConnector must run before loadAd, and initializeSdk must run before
 * isReady, loadAd or presentRewardVideoAd, because initializeSdk creates the manager. loadAd
 * stores the strategy under its Sigmob placement id and starts a load with this adapter as
 * listener. Each Sigmob callback looks up that strategy by placement id and forwards the event to
 * the connector. The activity lifecycle hooks track the live AdActivity and finish it once a
 * different activity starts.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;

import com.sigmob.sdk.SigmobSdk;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdInfo;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import java.util.HashMap;

public class SigmobRewardVideoAdAdapter extends WindVideoAdAdapter implements RewardVideoAdListener {
    private RewardVideoAdManager rewardVideoAdManager;

    private WindVideoAdConnector connector;
    /**
     * The AdActivity currently alive. onCreate sets it and onDestroy clears it.
     */
    private Activity activity;

    /**
     * Maps Sigmob placement id to the strategy given to loadAd, so callbacks that carry only a
     * placement id can report the strategy. Entries are overwritten by later loads for the same id
     * and never removed here.
     */
    private HashMap<String, ADStrategy> strategies = new HashMap<>();

    /**
     * Keeps the Sigmob code and message. If building the error throws, it falls back to the
     * ERROR_SIGMOB_REQUEST code while keeping the original message.
     */
    private WindAdAdapterError convertError(SigmobError error) {

        try {
            return new WindAdAdapterError(error.getErrorCode(), error.getMessage());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return new WindAdAdapterError(WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), error.getMessage());
        }

    }

    @Override
    public void onStart(Activity activity) {
        // When an activity other than the tracked AdActivity starts, the ad activity is finished.
        // Starting the same instance again leaves it open.
        if (this.activity != null && activity != this.activity) {
            this.activity.finish();
        }
    }


    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Only AdActivity instances are tracked; other activities leave the field unchanged.
        if (activity instanceof AdActivity) {
            this.activity = activity;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clears the field when any AdActivity is destroyed, whether or not it is the tracked
        // instance.
        if (activity instanceof AdActivity) {
            this.activity = null;
        }
    }

    @Override
    public void initWithWADRewardVideoAdConnector(WindVideoAdConnector connector) {
        this.connector = connector;

        SigmobLog.i(getClass().getName() + "initWithWADRewardVideoAdConnector Success");

    }


    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        // The app id and context come from the shared WindAds instance rather than from the
        // parameters.
        SigmobSdk.initialize(WindAds.sharedAds().getOptions().getAppId(), WindAds.sharedAds().getContext());

        // Each call replaces the manager with a fresh one, so any earlier listener registration is
        // left on the old manager.
        rewardVideoAdManager = new RewardVideoAdManager();

        SigmobLog.i(getClass().getName() + "initializeSdk Success");


    }

    @Override
    public boolean isInit() {
        // Reports initialized unconditionally, whatever initializeSdk has done.
        return true;
    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        // Readiness is keyed by the strategy's Sigmob placement id and requires initializeSdk to
        // have created the manager.
        return rewardVideoAdManager.isReady(strategy.getSig_placement_id());
    }

    @Override
    public void loadAd(WindAdRequest request, ADStrategy strategy) {

        // Precondition: the connector must be set first, otherwise no load result could be
        // reported.
        if (connector == null) {
            throw new IllegalArgumentException("load ,WindVideoAdConnector is Null");
        }

        boolean enableScreenLockDisplayAd = false;
        boolean enableKeepOn = false;

        // Both flags default to false. Only full-screen and reward requests supply keep-on and
        // lock-screen values; any other request type loads with both off.
        if (request instanceof WindFullScreenAdRequest) {
            WindFullScreenAdRequest fullScreenRequest = (WindFullScreenAdRequest) request;
            enableKeepOn = fullScreenRequest.isEnableKeepOn();
            enableScreenLockDisplayAd = fullScreenRequest.isEnableScreenLockDisPlayAd();
        } else if (request instanceof WindRewardAdRequest) {
            WindRewardAdRequest rewardRequest = (WindRewardAdRequest) request;
            enableKeepOn = rewardRequest.isEnableKeepOn();
            enableScreenLockDisplayAd = rewardRequest.isEnableScreenLockDisPlayAd();

        }

        // An ad already cached for this placement is reported at once as preload success then load
        // success, without a new request or a strategies entry.
        if (rewardVideoAdManager.isReady(request.getPlacementId())) {
            if (connector != null) {
                connector.adapterDidPreLoadSuccessRewardVideoAd(this, strategy);
                connector.adapterDidLoadAdSuccessRewardVideoAd(this, strategy);
            }
        } else {

            // Stored before the load starts so that callbacks arriving during or after loadAd can
            // find the strategy.
            strategies.put(strategy.getSig_placement_id(), strategy);

            // User id, placement, ad type and options come from the request; only the load id
            // comes from the strategy.
            LoadAdRequest adRequest = new LoadAdRequest(request.getUserId(), request.getPlacementId(), request.getAdType(), strategy.getSig_load_id(), request.getOptions());


            try {
                // Drops ad_scene and adds the two display flags. Any throwable while editing
                // options is swallowed, and the load proceeds without these changes.
                adRequest.getOptions().remove("ad_scene");

                adRequest.getOptions().put("enablescreenlockdisplayad", enableScreenLockDisplayAd);
                adRequest.getOptions().put("enablekeepon", enableKeepOn);

            } catch (Throwable throwable) {

            }

            try {

                // The listener must be set before loading so results reach this adapter. A throw
                // at either step is reported as a load failure with ERROR_SIGMOB_REQUEST.
                rewardVideoAdManager.setListener(this);
                rewardVideoAdManager.loadAd(adRequest);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
                connector.adapterDidFailToLoadRewardVideoAd(this, convertError(SigmobError.ERROR_SIGMOB_REQUEST), strategy);
            }

        }


    }

    @Override
    public void reset() {

    }

    @Override
    public void presentRewardVideoAd(Activity activity, ADStrategy strategy) {


        // The show request is rebuilt from the strategy alone, with a null user id.
        LoadAdRequest adRequest = new LoadAdRequest(null, strategy.getSig_placement_id(), strategy.getAdType(), strategy.getSig_load_id(), strategy.getOptions());

        rewardVideoAdManager.showAd(activity, adRequest);
    }


    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {

        // The strategy may be null if this placement id was never stored; it is passed on
        // unchanged.
        ADStrategy strategy = strategies.get(placementId);
        if (connector != null) {
            connector.adapterDidPreLoadSuccessRewardVideoAd(this, strategy);
        }

        SigmobLog.i("onVideoAdPreLoadSuccess() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPreLoadFail(SigmobError error, String placementId) {

        ADStrategy strategy = strategies.get(placementId);
        if (connector != null) {
            connector.adapterDidPreLoadFailRewardVideoAd(this, strategy);
        }

        SigmobLog.i("onVideoAdPreLoadFail() called with: placementId = [" + placementId + "]");

    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        ADStrategy strategy = strategies.get(placementId);
        if (connector != null) {
            connector.adapterDidLoadAdSuccessRewardVideoAd(this, strategy);
        }
        SigmobLog.i("onVideoAdLoadSuccess() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdLoadError(SigmobError error, String placementId) {

        // The strategy lookup and error conversion happen only when a connector is present, but
        // the error is logged either way.
        if (connector != null) {
            ADStrategy strategy = strategies.get(placementId);
            connector.adapterDidFailToLoadRewardVideoAd(this, convertError(error), strategy);
        }
        SigmobLog.e("onVideoAdLoadError() called with: error = [" + error + "], placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        ADStrategy strategy = strategies.get(placementId);

        if (connector != null) {
            connector.adapterDidStartPlayingRewardVideoAd(this, strategy);
        }

        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {

        // Play end and play complete are forwarded as separate connector events.
        ADStrategy strategy = strategies.get(placementId);

        if (connector != null) {
            connector.adapterDidPlayEndRewardVideoAd(this, strategy);
        }

        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayError(SigmobError error, String placementId) {
        if (connector != null) {
            ADStrategy strategy = strategies.get(placementId);
            connector.adapterDidFailToPlayingRewardVideoAd(this, convertError(error), strategy);
        }

        SigmobLog.e("onVideoAdPlayError() called with: error = [" + error + "], placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        ADStrategy strategy = strategies.get(placementId);

        if (connector != null) {
            connector.adapterDidAdClick(this, strategy);
        }

        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
        ADStrategy strategy = strategies.get(placementId);

        if (connector != null) {
            connector.adapterDidPlayCompleteRewardVideoAd(this, strategy);

        }
        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdClosed(RewardVideoAdInfo info, String placementId) {

        if (connector != null) {
            ADStrategy strategy = strategies.get(placementId);
            // Forwards the info object's payload, not the RewardVideoAdInfo itself.
            connector.adapterDidCloseRewardVideoAd(this, info.getInfo(), strategy);
        }
        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + info + "], placementId = [" + placementId + "]");
    }
}
