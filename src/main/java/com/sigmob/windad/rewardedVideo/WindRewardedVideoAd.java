/*
 * Serves as the single entry point for rewarded video ads: it checks each load or show request,
 * keeps one WindAdRequestController per placement id, and relays that controller's events to one
 * app listener. Loading runs through loadAd, then doLoadAd, then the controller; showing runs
 * through show, which hands the activity and options to the same controller. Controllers call back
 * into this object to queue themselves until a network adapter finishes initialising, to get
 * adapter class names, and to report load and play events. Every listener event is posted to the
 * main thread, and a closed ad removes its controller, so another load is needed before that
 * placement shows again.
 */
package com.sigmob.windad.rewardedVideo;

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
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.base.WindVideoAdBridge;
import com.sigmob.windad.base.WindVideoAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 激励视频广告
 *
 */
public class WindRewardedVideoAd implements LifecycleListener,
        WindAdRequestController.WindAdRequestLoadLister,
        WindAdRequestController.WindAdRequestProxy,
        WindAdRequestController.WindAdRequestShowLister,
        WindVideoAdBridge.WindVideoAdBridgeInitListener {

    /**
     * Created lazily by sharedInstance; the private constructor stops callers from making more
     * instances.
     */
    private static WindRewardedVideoAd sInstance;
    /**
     * Built on the main looper in the constructor, so listener callbacks run on the UI thread
     * whatever thread the controller reports from.
     */
    private static Handler mainHandler;
    /**
     * One controller per placement id; an entry is added by the first load for that id and removed
     * when the ad is closed.
     */
    final Map<String, WindAdRequestController> controllers = new HashMap<String, WindAdRequestController>(1);
    WindRewardedVideoAdListener listener;
    /**
     * Incremented on each onVideoAdLoadStart and never reset here, so it counts load starts over
     * the life of the singleton.
     */
    private int loadStartCount;
    /**
     * Controllers waiting for an adapter to finish initialising, keyed by the adapter class name
     * from getAdapterClsName, so one init result can release every waiting controller at once.
     */
    private Map<String, List<WindAdRequestController>> pendingControllers = new HashMap<String, List<WindAdRequestController>>();

    private WindRewardedVideoAd() {
        try {
            // Any Throwable during setup is logged and swallowed, so a failed registration leaves
            // show to register the lifecycle listener later.
            mainHandler = new Handler(Looper.getMainLooper());

            // Registering here makes onResume reach this object, which drives autoLoadAd for
            // controllers that are ready.
            if (WindAdLifecycleManager.getInstance() != null) {
                WindAdLifecycleManager.getInstance().addLifecycleListener(this);
            }

        } catch (Throwable throwable) {
            SigmobLog.e("WindRewardedVideoAd error", throwable);
        }
    }

    /**
     * Sends one event to the tracker with a fixed category code and the given ad type; platform
     * and load id are added only when non-empty, but sub_category is always put, even when the
     * message is null.
     */
    private void reportStat(String eventType, String placementId, String loadId, int adType, String errorMsg, String platform) {
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> options = new HashMap<String, String>();
        if (!TextUtils.isEmpty(platform)) {
            options.put("platform", platform);
        }

        if (!TextUtils.isEmpty(loadId)) {
            options.put("load_id", loadId);
        }

        options.put("sub_category", errorMsg);
        tracker.trackEvent(null, "7", adType, placementId, eventType, options);
    }

    /**
     * Does the GDPR check again before touching controllers, so this path refuses loads without
     * consent even though loadAd has already checked.
     */
    private boolean doLoadAd(WindRewardAdRequest request) {
        // Because && binds tighter than ||, this reads as DENIED, or UNKNOW inside a GDPR region;
        // UNKNOW outside such a region lets the load go on.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED ||
                WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW &&
                        SDKConfig.sharedInstance().is_gdpr_region()) { //GDPR， 用户拒绝及未选择
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, request.getPlacementId());
            return false;
        }

        try {
            WindAdRequestController windAdRequestController;
            // Reuses the placement's existing controller, so a second load for the same id reloads
            // that controller instead of creating another one.
            windAdRequestController = controllers.get(request.getPlacementId());
            if (windAdRequestController == null) {
                // Passes this singleton in all four callback roles, so the controller reports
                // load, show and adapter-init events back through this class's methods.
                windAdRequestController = new WindAdRequestController(request, this, this, this, this);
                controllers.put(request.getPlacementId(), windAdRequestController);
            }
            windAdRequestController.loadAd();
            return true;

        } catch (Throwable throwable) {
            // A failure while building or loading is reported as a request error, but the listener
            // receives ERROR_INVALID_ADSLOT_ID.
            reportStat(EventType.REQUEST.getValue(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            throwable.printStackTrace();
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, request.getPlacementId());
        }

        return false;
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from building two instances.
     */
    public static WindRewardedVideoAd sharedInstance() {

        if (sInstance == null) {
            synchronized (WindRewardedVideoAd.class) {
                if (sInstance == null) {
                    sInstance = new WindRewardedVideoAd();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void adapterDidInitFailVideoAdWithStrategy(ADStrategy s, WindAdAdapterError windAdAdapterError) {
        // The failed adapter's queue is simply dropped; those waiting controllers are not called
        // back from here.
        String adapterName = getAdapterClsName(s);
        // Removed by the same key that addLoadAdQueueWaitAdapterInitComplete used, so every
        // controller queued for this adapter is released together.
        pendingControllers.remove(adapterName);

        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + s.getName() + "], error = [" + windAdAdapterError + "]");
    }

    @Override
    public void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy s) {

        // Resolves the same key the controllers were queued under; if nothing was queued for this
        // adapter, the method returns without acting.
        String adapterName = getAdapterClsName(s);

        List<WindAdRequestController> controllerList = pendingControllers.get(adapterName);
        if (controllerList == null)
            return;

        // Removed before the loop, so a later init success for the same adapter will not load
        // these controllers a second time.
        pendingControllers.remove(adapterName);
        for (WindAdRequestController controller : controllerList) {
            List<ADStrategy> adStrategies = controller.getStrategies();
            // Each controller loads only the first of its strategies whose adapter class equals
            // the initialised one; the break stops any later strategy with the same class.
            for (ADStrategy strategy : adStrategies) {
                if (TextUtils.equals(strategy.getAdapterClass(), s.getAdapterClass())) {
                    controller.adapterLoad(strategy);
                    break;
                }
            }
        }

        SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + s.getName() + "]");
    }


    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy s, WindAdRequestController windAdRequestController) {
        // Appends to the existing list, or to a new one if none exists, so several controllers can
        // wait on one adapter; a controller queued twice sits in the list twice.
        String adapterName = getAdapterClsName(s);
        List<WindAdRequestController> controllerList = pendingControllers.get(adapterName);
        if (controllerList == null) {
            controllerList = new ArrayList<WindAdRequestController>();
        }

        controllerList.add(windAdRequestController);

        pendingControllers.put(adapterName, controllerList);
    }


    /**
     * Invoked from onResume: every controller whose status is AdStatusReady gets autoload, and
     * controllers in any other state are skipped.
     */
    public void autoLoadAd() {

        Set<String> pids = controllers.keySet();

        for (String pid : pids) {
            WindAdRequestController controller = controllers.get(pid);
            if (controller.adStatus == AdStatus.AdStatusReady) {
                controller.autoload();
            }
        }
    }

    /**
     * An adapter class named in the strategy wins when Class.forName can load it; otherwise the
     * name is derived from the strategy's network name. For this class the package splits into
     * five parts, so baseName is "com.sigmob", and "admob" gives
     * "com.sigmob.Admob.GoogleAdmobRewardVideoAdapter".
     */
    @Override
    public String getAdapterClsName(ADStrategy s) {

        String adapterClass = s.getAdapterClass();

        // If Class.forName throws, the error is logged and the lookup falls back to the name
        // switch below instead of failing.
        if (!TextUtils.isEmpty(adapterClass)) {
            try {
                Class.forName(adapterClass);
                SigmobLog.i("find " + s.getName() + " adapter class name " + adapterClass);
                return adapterClass;
            } catch (Throwable e) {
                SigmobLog.e("getAdapterClsName error" + e.getMessage());
            }
        }

        String className = this.getClass().getName();

        String[] classNames = className.split("\\.");

        String adapterClsName = null;

        // A class name with two or fewer dot-separated parts leaves no base package to build on,
        // so the result is null.
        if (classNames.length <= 2) {
            return null;
        } else {
            String baseName = classNames[0] + "." + classNames[1];

            // Matching is exact and case-sensitive; "sigmob" uses the bundled adapter's real class
            // name, while the other networks get names built from baseName.
            switch (s.getName()) {
                case "sigmob":
                    //sigmob
                    adapterClsName = SigmobRewardVideoAdAdapter.class.getName();
                    break;

                // Both network names map to the same adapter class.
                case "mobvista":
                case "mintegral":
                    //Mintegral
                    adapterClsName = baseName + ".Mintegral.MintegralRewardVideoAdapter";
                    break;
                case "admob":
                    //Admob
                    adapterClsName = baseName + ".Admob.GoogleAdmobRewardVideoAdapter";
                    break;
                case "facebookaudiencenetwork":
                    //Facebook
                    adapterClsName = baseName + ".FacebookRewardVideoAdapter";
                    break;
                case "ironsource":
                    //Ironsource
                    adapterClsName = baseName + ".Ironsource.IronsourceRewardVideoAdapter";
                    break;
                case "vungle":
                    //Vungle
                    adapterClsName = baseName + ".Vungle.VungleRewardVideoAdapter";
                    break;

                case "unityads":
                    //unity
                    adapterClsName = baseName + ".UnityAds.UnityAdsRewardVideoAdapter";
                    break;
                case "applovin":
                    //Applovin
                    adapterClsName = baseName + ".AppLovin.AppLovinRewardVideoAdapter";
                    break;

                case "toutiao":
                    //toutiao
                    adapterClsName = baseName + ".toutiao.TouTiaoRewardVideoAdapter";
                    break;
                case "gdt":
                    //gdt
                    adapterClsName = baseName + ".gdt.GDTRewardVideoAdapter";
                    break;
                // An unknown network name leaves adapterClsName null, and null is what gets logged
                // and returned.
                default:
                    break;
            }
        }

        SigmobLog.i("find " + s.getName() + " adapter class name " + adapterClsName);
        return adapterClsName;
    }

    /**
     * Returns the load-start count, not the number of ready ads.
     */
    @Override
    public int getLoadReadyCount() {
        return loadStartCount;
    }

    /**
     * 广告是否就绪
     *
     * @return boolean
     */
    public boolean isReady(String placementId) {

        // A placement that was never loaded, or whose controller was removed on close, is reported
        // as not ready.
        WindAdRequestController windAdRequestController = controllers.get(placementId);

        if (windAdRequestController != null)
            return windAdRequestController.isReady();

        return false;
    }

    /**
     * 加载视频广告
     *
     * @param windAdRequest 广告请求参数
     * @return boolean
     */
    @Deprecated
    public boolean loadAd(WindAdRequest windAdRequest) {
        // Converts the older request type and goes through the same checks in
        // loadAd(WindRewardAdRequest).
        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(windAdRequest));
    }

    /**
     * 加载视频广告
     *
     * @param windVideoAdRequest 广告请求参数
     * @return boolean
     */
    @Deprecated
    public boolean loadAd(WindVideoAdRequest windVideoAdRequest) {
        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(windVideoAdRequest));
    }

    /**
     * 加载视频广告
     *
     * @return boolean
     */
    public boolean loadAd(WindRewardAdRequest request) {

        // Kept outside the try so the catch block can report the failure for whatever placement id
        // was read before the exception.
        String pid = null;
        try {
            // Load checks run in a fixed order: null request, empty placement id, GDPR consent,
            // then SDK init. Each failure reports to the listener and returns false, and none of
            // them creates a controller.
            if (request == null) {
                SigmobLog.e("WindVideoAdRequest can't is null");
                reportStat(EventType.LOAD.getValue(), null, null, 1, String.valueOf(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode()), null);
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, null);
                return false;
            }

            if (TextUtils.isEmpty(request.getPlacementId())) {
                reportStat(EventType.LOAD.getValue(), null, null, 1, String.valueOf(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode()), null);
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, null);
                return false;
            }

            pid = request.getPlacementId();

            // Same precedence as in doLoadAd: DENIED always blocks, and UNKNOW blocks only when
            // the SDK config says the user is in a GDPR region.
            if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED ||
                    WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW &&
                            SDKConfig.sharedInstance().is_gdpr_region()) { //GDPR， 用户拒绝及未选择
                SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, pid);
                return false;
            }

            // Loading needs WindAds to be initialised; this is checked after consent, so without
            // consent the listener gets the GDPR error, not the init error.
            if (!WindAds.isInited) {
                SigmobLog.e("WindAds not initialize");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT, pid);
                return false;
            }

            // Marks the client metadata with a "load" event before the controller starts its
            // request.
            ClientMetadata.getInstance().setAdEvent("load");

            // True means only that the controller's load was started; the result arrives later
            // through onVideoAdLoadSuccess or onVideoAdLoadFail.
            return doLoadAd(request);

        } catch (Throwable throwable) {
            // The listener sees ERROR_INVALID_ADSLOT_ID here as well, whatever went wrong inside
            // the try.
            reportStat(EventType.REQUEST.getValue(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            SigmobLog.e("load Ad error", throwable);
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, pid);
        }

        return false;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }


    @Override
    public void onResume(Activity activity) {
        // Each activity resume tries to auto-load ready placements.
        autoLoadAd();
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }


    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * The listener is read when the posted task runs, not when the event comes in, so an event
     * that arrives while no listener is set is dropped.
     */
    @Override
    public void onVideoAdClicked(final String placementId) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdClicked |" + placementId);
                    listener.onVideoAdClicked(placementId);
                }
            }
        });
    }


    @Override
    public void onVideoAdClosed(final WindRewardInfo rewardInfo, final String placementId) {

        // Posted to the main thread so the controller map changes and the listener call happen on
        // the same thread as the other callbacks.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdClosed " + rewardInfo.toString() + "|" + placementId);
                    if (!TextUtils.isEmpty(placementId)) {
                        // The controller is taken out of the map and destroyed before the listener
                        // is told, so any show for this placement fails with
                        // ERROR_SIGMOB_NOT_READY until loadAd runs again.
                        WindAdRequestController windAdRequestController = controllers.get(placementId);
                        controllers.remove(placementId);
                        windAdRequestController.destory();
                    }

                    listener.onVideoAdClosed(rewardInfo, placementId);
                }
            }
        });
    }


    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {

        // Every load failure reaches the app through this post, including the checks in loadAd
        // that return false straight away, so the caller gets both the false result and a later
        // callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdLoadFail " + error + "|" + placementId);
                    listener.onVideoAdLoadError(error, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdLoadStart(String placementId) {

        // Not posted and not sent to the listener; it only counts load starts for
        // getLoadReadyCount.
        loadStartCount++;
    }


    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdLoadSuccess |" + placementId);
                    listener.onVideoAdLoadSuccess(placementId);
                }
            }
        });

        SigmobLog.i("notify VideoAd Load Success");
    }


    /**
     * Play-complete events stop here and are not passed to the listener, unlike play end.
     */
    @Override
    public void onVideoAdPlayComplete(String placementId) {

    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayEnd |" + placementId);
                    listener.onVideoAdPlayEnd(placementId);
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
                    listener.onVideoAdPlayError(error, placementId);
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
                    SigmobLog.i("onVideoAdPlayStart |" + placementId);
                    listener.onVideoAdPlayStart(placementId);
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
                    SigmobLog.i("onVideoAdPreLoadFail " + " " + placementId);
                    listener.onVideoAdPreLoadFail(placementId);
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
                    SigmobLog.i("onVideoAdPreLoadSuccess |" + placementId);
                    listener.onVideoAdPreLoadSuccess(placementId);
                }
            }
        });
    }


    /**
     * 设置激励视频广告监听
     *
     * @param listener 监听
     */
    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        // One listener is shared by every placement; setting a new one replaces the old one for
        // events still waiting in the main handler queue.
        this.listener = listener;
    }


    /**
     * 展示广告。
     *
     * @param activity 传入一个用户当前的上下文环境，一般传入当前Activity实例
     * @return boolean
     */
    @Deprecated
    public boolean show(Activity activity, WindAdRequest request) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    /**
     * 展示广告。
     *
     * @param activity           传入一个用户当前的上下文环境，一般传入当前Activity实例
     * @return boolean
     */
    @Deprecated
    public boolean show(Activity activity, WindVideoAdRequest windVideoAdRequest) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(windVideoAdRequest));
    }

    /**
     * 展示广告。
     *
     * @param activity 传入一个用户当前的上下文环境，一般传入当前Activity实例
     * @param request  广告请求参数
     * @return  boolean
     */
    public boolean show(Activity activity, WindRewardAdRequest request) {

        // Copies the request's options into a string map: String values are kept as they are, and
        // other values are turned into text with toString.
        HashMap<String, String> options = new HashMap<String, String>();

        for (String k : request.getOptions().keySet()) {
            Object v = request.getOptions().get(k);
            if (v instanceof String) {
                options.put(k, (String) v);
            } else {
                options.put(k, v.toString());
            }
        }
        return show(activity, request.getPlacementId(), options);
    }

    public boolean show(Activity activity, String placementId, HashMap<String, String> options) {

        try {

            // Show checks run in order: null activity, empty placement id, SDK init, then a
            // controller for the placement. Each failure is reported through onVideoAdPlayError
            // and returns false.
            if (activity == null) {
                SigmobLog.e("activity can't is null");
                reportStat(EventType.LOAD.getValue(), null, null, 1, String.valueOf(WindAdError.ERROR_SIGMOB_AD_PLAY.getErrorCode()), null);
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, placementId);
                return false;
            }

            if (TextUtils.isEmpty(placementId)) {
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                reportStat(EventType.LOAD.getValue(), null, null, 1, String.valueOf(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode()), null);
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
                return false;
            }

            if (!WindAds.isInited) {
                SigmobLog.e("WindAds not initialize");
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, placementId);
                return false;
            }

            // The activity is handed to WindAds before the lifecycle and controller steps, so it
            // is set even when no controller exists for the placement.
            WindAds.sharedAds().setActivity(activity);

            // Starts the lifecycle manager from this activity's application if the constructor
            // found none, so onResume and autoLoadAd start working after the first show.
            if (WindAdLifecycleManager.getInstance() == null) {
                WindAdLifecycleManager.initalize(activity.getApplication());
                WindAdLifecycleManager.getInstance().addLifecycleListener(this);
            }

            // A missing controller means loadAd was never called for this id, or the ad was closed
            // and its controller removed.
            WindAdRequestController windAdRequestController = controllers.get(placementId);

            if (windAdRequestController == null) {
                SigmobLog.e("can't find  controller object");
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
                return false;
            }

            // Readiness is left to the controller; this method does not call isReady first.
            windAdRequestController.showAd(activity, options);
        } catch (Throwable throwable) {
            SigmobLog.e("show Ad ", throwable);
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, placementId);
            return false;
        }

        // True means only that showAd was called without an exception; playback results arrive
        // later through the play callbacks.
        return true;
    }

}
