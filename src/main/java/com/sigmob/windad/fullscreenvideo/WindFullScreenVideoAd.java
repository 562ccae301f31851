/*
 * Singleton front end for full-screen video ads. loadAd checks a request and hands it to one
 * WindAdRequestController per placement, and show looks that controller up and plays it; the
 * controller's callbacks return through the interface methods here. Listener calls are posted to a
 * main-looper Handler, so the app's listener runs on the main thread and is read only when each
 * post runs. Controllers whose adapter is still starting wait in a queue keyed by adapter class
 * until that adapter succeeds. Closing an ad destroys its controller, so a placement must be
 * loaded again before the next show.
 */
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.common.analytics.EventTracker;
import com.sigmob.sdk.base.common.analytics.EventType;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.AdStatus;
import com.sigmob.windad.Adapter.SigmobRewardVideoAdAdapter;
import com.sigmob.windad.LifecycleListener;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.base.WindAdRequestController.WindAdRequestLoadLister;
import com.sigmob.windad.base.WindAdRequestController.WindAdRequestProxy;
import com.sigmob.windad.base.WindAdRequestController.WindAdRequestShowLister;
import com.sigmob.windad.base.WindVideoAdBridge.WindVideoAdBridgeInitListener;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements every callback role the controller and the adapter bridge need, so one shared object
 * receives load, show and adapter-init events for all placements.
 */
public class WindFullScreenVideoAd implements LifecycleListener, WindAdRequestLoadLister, WindAdRequestProxy, WindAdRequestShowLister, WindVideoAdBridgeInitListener {

    /**
     * Created lazily by sharedInstance; the private constructor leaves callers no other way to get
     * an instance.
     */
    private static WindFullScreenVideoAd instance;
    /**
     * Static and assigned in the constructor; every listener notification below is posted through
     * it.
     */
    private static Handler mainHandler;
    WindFullScreenVideoAdListener listener;
    private int loadReadyCount;
    private boolean loading = false;
    /**
     * Keyed by placement id. startLoad adds an entry and onVideoAdClosed removes it, and show and
     * isReady read it, so calling show before any load fails with ERROR_SIGMOB_NOT_READY.
     */
    final Map<String, WindAdRequestController> controllers = new HashMap<>(1);
    private List<WindFullScreenAdRequest> requests = new ArrayList<>();
    /**
     * Maps an adapter class name, as returned by getAdapterClsName, to the controllers waiting for
     * that adapter to finish starting.
     */
    private Map<String, List<WindAdRequestController>> pendingLoads;

    private WindFullScreenVideoAd() {
        this.pendingLoads = new HashMap<>();

        try {
            mainHandler = new Handler(Looper.getMainLooper());

            // Registering here is what makes onResume, and so autoLoadAd, run on activity resumes;
            // if no manager exists yet, show registers later.
            if (WindAdLifecycleManager.getInstance() != null)
                WindAdLifecycleManager.getInstance().addLifecycleListener(this);
        } catch (Throwable e) {
            SigmobLog.e("WindFullScreenVideoAd error", e);
        }
    }

    /**
     * Builds the extras map: platform and load_id are added only when non-empty, and sub_category
     * is always set, even to null. The event is tracked with no context object.
     */
    private void reportEvent(String category, String placementId, String loadId, int adType, String subCategory, String platform) {
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(platform)) {
            extras.put("platform", platform);
        }
        if (!TextUtils.isEmpty(loadId)) {
            extras.put("load_id", loadId);
        }
        extras.put("sub_category", subCategory);
        tracker.trackEvent(null, "7", adType, placementId, category, extras);
    }

    /**
     * The error starts as ERROR_INVALID_ADSLOT_ID so that a throwable from the controller is
     * reported with it; a consent refusal replaces it with ERROR_SIGMOB_GDPR_DENIED.
     */
    private boolean startLoad(WindFullScreenAdRequest request) {
        WindAdError error = WindAdError.ERROR_INVALID_ADSLOT_ID;

        // Refuses when consent is DENIED, or when it is UNKNOW and the SDK config says the device
        // is in a GDPR region; && binds tighter than ||, so the region test applies only to
        // UNKNOW.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region()) {
            error = WindAdError.ERROR_SIGMOB_GDPR_DENIED;
            SigmobLog.e(error.toString());
        } else {
            try {

                // An existing controller is reused, so a later request for the same placement is
                // not given to it; only the request from the first load reaches the controller.
                WindAdRequestController controller = this.controllers.get(request.getPlacementId());
                if (controller == null) {
                    controller = new WindAdRequestController(request, this, this, this, this);
                    this.controllers.put(request.getPlacementId(), controller);
                }


                controller.loadAd();

                return true;
            } catch (Throwable e) {
                // A throwable is tracked as a request event with ERROR_SIGMOB_REQUEST as
                // sub-category, then falls through to the load-fail callback below.
                reportEvent(EventType.REQUEST.getValue(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
                e.printStackTrace();
            }
        }

        // Reached only after a consent refusal or a throwable; success returns early above.
        onVideoAdLoadFail(error, request.getPlacementId());

        return false;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static WindFullScreenVideoAd sharedInstance() {
        if (instance == null) {
            synchronized (WindFullScreenVideoAd.class) {
                if (instance == null) {
                    instance = new WindFullScreenVideoAd();
                }
            }
        }

        return instance;
    }

    @Override
    public void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategyImpl, WindAdAdapterError error) {
        // Drops every controller queued for this adapter without calling any of them, so their
        // loads get no result from this path.
        String key = this.getAdapterClsName(strategyImpl);
        this.pendingLoads.remove(key);
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + strategyImpl.getName() + "], error = [" + error + "]");
    }

    @Override
    public void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategyImpl) {
        // Removes the queue before replaying it. For each waiting controller, the first of its
        // strategies with the same adapter class is loaded. Example: with strategies A and B
        // queued under B's adapter class, only B is passed to adapterLoad. A controller with no
        // matching strategy is skipped.
        String key = this.getAdapterClsName(strategyImpl);
        List<WindAdRequestController> tasks = this.pendingLoads.get(key);
        if (tasks == null) {
            return;
        }
        this.pendingLoads.remove(key);
        Iterator<WindAdRequestController> taskIterator = tasks.iterator();

        while (taskIterator.hasNext()) {
            WindAdRequestController task = taskIterator.next();
            Iterator<ADStrategy> strategyIterator = task.getStrategies().iterator();

            while (strategyIterator.hasNext()) {
                ADStrategy candidate = strategyIterator.next();
                if (TextUtils.equals(candidate.getAdapterClass(), strategyImpl.getAdapterClass())) {
                    task.adapterLoad(candidate);
                    break;
                }
            }
        }

        SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + strategyImpl.getName() + "]");
    }

    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategyImpl, WindAdRequestController adapterTask) {
        // The list is put back each time so that a newly created one gets stored. Duplicates are
        // kept, so a controller queued twice is resumed twice.
        String key = this.getAdapterClsName(strategyImpl);
        List<WindAdRequestController> tasks = this.pendingLoads.get(key);
        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        tasks.add(adapterTask);
        this.pendingLoads.put(key, tasks);
    }

    /**
     * Only controllers in AdStatusReady are asked to autoload; others are left as they are.
     */
    public void autoLoadAd() {
        Iterator<String> keyIterator = this.controllers.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            WindAdRequestController controller = this.controllers.get(key);
            if (controller.adStatus == AdStatus.AdStatusReady) {
                controller.autoload();
            }
        }

    }

    @Override
    public String getAdapterClsName(ADStrategy strategyImpl) {
        String sdkAdapter = strategyImpl.getAdapterClass();
        if (!TextUtils.isEmpty(sdkAdapter)) {
            try {
                Class.forName(sdkAdapter);
                return sdkAdapter;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Fall back to the built-in adapter for the "sigmob" strategy
        if (strategyImpl.getName().equals("sigmob")) {
            return SigmobRewardVideoAdAdapter.class.getName();
        }
        return null;
    }

    @Override
    public int getLoadReadyCount() {
        return this.loadReadyCount;
    }

    /**
     * False when no controller exists for the placement or the check throws.
     */
    public boolean isReady(String placementId) {
        try {
            WindAdRequestController controller = this.controllers.get(placementId);
            if (controller != null)
                return controller.isReady();
        } catch (Throwable e) {
            SigmobLog.e("isReady error", e);
        }

        return false;
    }

    /**
     * Checks run in a fixed order: null request, empty placement id, consent, SDK init. Each
     * failure posts a load-fail callback and returns false before any controller is touched.
     */
    public boolean loadAd(WindFullScreenAdRequest request) {
        String placementId = null;
        try {
            WindAdError error;
            if (request == null) {
                error = WindAdError.ERROR_SIGMOB_REQUEST;
                SigmobLog.e("WindFullScreenAdRequest can't is null");
                onVideoAdLoadFail(error, null);
                return false;
            } else if (TextUtils.isEmpty(request.getPlacementId())) {
                error = WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY;
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                onVideoAdLoadFail(error, null);
                return false;



            } else {

                // Stored before the later checks so the catch block can report the placement id.
                placementId = request.getPlacementId();

                if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region()) {
                    error = WindAdError.ERROR_SIGMOB_GDPR_DENIED;
                    SigmobLog.e(error.toString());
                    onVideoAdLoadFail(error, placementId);
                    return false;

                }


                if (!WindAds.isInited) {
                    error = WindAdError.ERROR_SIGMOB_NOT_INIT;
                    SigmobLog.e("WindAds not initialize");
                    onVideoAdLoadFail(error, placementId);
                    return false;
                } else {

                    // Marks the client metadata with the "load" event before the controller starts
                    // requesting.
                    ClientMetadata.getInstance().setAdEvent("load");


                    // The return value says whether the load was handed off; the load result comes
                    // through the callbacks.
                    return this.startLoad(request);
                }
            }
        } catch (Throwable e) {
            reportEvent(EventType.REQUEST.getValue(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            SigmobLog.e("load Ad error", e);
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, placementId);
            return false;
        }
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Entry point for show's own check failures. It dispatches to the listener the same way as
     * onVideoAdPlayError.
     */
    public void onFullScreenVideoAdPlayError(final WindAdError error, final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayError " + error + "|" + placementId);
                    listener.onFullScreenVideoAdPlayError(error, placementId);
                }

            }
        });
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Each activity resume triggers auto-loading for placements whose controllers are ready.
        this.autoLoadAd();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onVideoAdClicked(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdClicked |" + placementId);
                    listener.onFullScreenVideoAdClicked(placementId);
                }

            }
        });
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo info, final String placementId) {
        // The controller is removed and destroyed on the main thread before the listener hears of
        // the close. An empty placement id skips removal but still notifies the listener.
        this.loading = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(placementId)) {
                    WindAdRequestController controller = controllers.get(placementId);
                    controllers.remove(placementId);
                    controller.destory();
                }
                if (listener != null) {
                    listener.onFullScreenVideoAdClosed(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        this.loading = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdLoadFail " + error + "|" + placementId);
                    listener.onFullScreenVideoAdLoadError(error, placementId);
                }

            }
        });
    }

    @Override
    public void onVideoAdLoadStart(String placementId) {
        // Counts load starts and is exposed through getLoadReadyCount; nothing here decrements it.
        this.loading = true;
        ++this.loadReadyCount;
    }

    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        this.loading = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdLoadSuccess |" + placementId);
                    listener.onFullScreenVideoAdLoadSuccess(placementId);
                }

            }
        });
        SigmobLog.i("notify VideoAd Load Success");
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayEnd |" + placementId);
                    listener.onFullScreenVideoAdPlayEnd(placementId);
                }

            }
        });
    }

    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    listener.onFullScreenVideoAdPlayError(error, placementId);
                }

            }
        });
    }

    @Override
    public void onVideoAdPlayStart(final String placementId) {


        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayStart |" + placementId);
                    listener.onFullScreenVideoAdPlayStart(placementId);
                }

            }
        });
        SigmobLog.i("notify VideoAd Play Start");
    }

    @Override
    public void onVideoAdPreLoadFail(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPreLoadFail  " + placementId);
                    listener.onFullScreenVideoAdPreLoadFail(placementId);
                }

            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPreLoadSuccess |" + placementId);
                    listener.onFullScreenVideoAdPreLoadSuccess(placementId);
                }

            }
        });
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Turns every option value into a String, directly or through toString, then delegates to the
     * placement-based show.
     */
    public boolean show(Activity activity, WindFullScreenAdRequest request) {
        HashMap<String, String> stringOptions = new HashMap<>();
        for (String key : request.getOptions().keySet()) {

            Object object = request.getOptions().get(key);
            if (object instanceof String) {
                stringOptions.put(key, (String) object);
            } else {
                stringOptions.put(key, object.toString());
            }
        }
        return show(activity, request.getPlacementId(), stringOptions);

    }

    /**
     * Checks placement id and SDK init, then ensures lifecycle registration before handing off to
     * the controller. Check failures post onFullScreenVideoAdPlayError and return false. Errors
     * thrown after that post ERROR_SIGMOB_AD_PLAY the same way and return false.
     */
    public boolean show(Activity activity, String placementId, HashMap<String, String> options) {
        try {

            if (TextUtils.isEmpty(placementId)) {
                SigmobLog.e("PlacementId with WindFullScreenAdRequest can't is null");
                onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
                return false;


            }
            if (!WindAds.isInited) {

                SigmobLog.e("WindAds not initialize");
                onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, placementId);
                return false;
            }

            // If the constructor found no lifecycle manager, one is created from the activity's
            // application, and this object registers for resume events.
            if (WindAdLifecycleManager.getInstance() == null) {
                WindAdLifecycleManager.initalize(activity.getApplication());
                WindAdLifecycleManager.getInstance().addLifecycleListener(this);
            }

            WindAdRequestController controller = this.controllers.get(placementId);
            if (controller == null) {
                SigmobLog.e("can't find  controller object");

                onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
                return false;
            } else {
                // A true return only means the controller took the show call; playback results
                // arrive through the play callbacks.
                controller.showAd(activity, options);
            }
        } catch (Throwable e) {
            SigmobLog.e("show Ad error", e);
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, placementId);
            return false;
        }
        return true;
    }
}
