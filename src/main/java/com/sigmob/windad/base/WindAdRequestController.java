/*
 * Runs one placement's ad load and show across several third-party adapters. A load gets a list of
 * strategies from the strategy server, or reuses a recent list, and starts up to maxConcurrent
 * adapters at once. Each adapter has its own timeout, and there is one overall timeout. When an
 * adapter fails, the next unused strategy starts. The first success marks the request Ready, and
 * the load fails once every strategy has failed. Adapters report back through the bridge listener
 * methods, which update adStatus, readyList and failureMap, send analytics events, and post
 * listener callbacks to the main looper. showAd only finds an adapter after a load has reached
 * Ready; it presents the first ready adapter in strategy order.
 */
package com.sigmob.windad.base;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowInsets;

import com.sigmob.sdk.base.network.StrategyRequester;
import com.sigmob.sdk.base.network.StrategyResponse;
import com.sigmob.sdk.base.network.StrategyResponseListener;
import com.sigmob.sdk.base.common.Constants;
import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.common.analytics.EventTracker;
import com.sigmob.sdk.base.common.analytics.EventType;
import com.sigmob.sdk.base.common.json.JsonUtils;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.AdStatus;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as the load and show listener for every bridge it creates in initializeChannelAdapter, so
 * each adapter callback arrives here together with the strategy it concerns.
 */
public class WindAdRequestController implements WindVideoAdBridge.WindVideoAdBridgeLoadListener, WindVideoAdBridge.WindVideoAdBridgeShowListener {

    /**
     * Failure codes passed to onFindReadyAdapterLister.onFailed and matched by the switch in
     * showAd.
     */
    final static String READY_EMPTY_CODE = "READY_EMPTY";
    final static String STRATEGY_EMPTY_CODE = "STRATEGY_EMPTY";
    final static String NOT_ADAPTER_CODE = "NOT_ADAPTER";
    /**
     * Read once when the class is initialised. onErrorResponse rebuilds the error message from
     * this base on every failure, so a code appended by one failure does not carry over into the
     * next.
     */
    private final static String STRATEGY_EMPTY_MESSAGE = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY.getMessage();
    final String placementId;
    /**
     * Holds the adapter class names, not strategy names, that reported a successful load during
     * the current load. resetState clears it.
     */
    List<String> readyList;
    /**
     * Strategies in server order. This order sets which strategies start first, which ones serve
     * as backups, and which ready adapter showAd prefers.
     */
    List<ADStrategy> strategies;
    private WindVideoAdBridge.WindVideoAdBridgeInitListener initListener;
    /**
     * Handler message codes. Adapter timeout messages carry their ADStrategy as obj, so one
     * strategy's timeout can be removed without touching the others.
     */
    private final int LOAD_TIMEOUT_WHAT = 1000;
    private final int ADAPTER_TIMEOUT_WHAT = 2000;
    /**
     * Moves None -> Loading -> Ready -> Playing -> Click -> Close. resetState returns it to None,
     * and the callbacks check it to drop events that arrive in the wrong state.
     */
    public AdStatus adStatus;
    WindAdRequestLoadLister loadListener;
    WindAdRequestShowLister showListener;
    /**
     * One adapter instance per adapter class name, shared by every strategy that maps to that
     * class.
     */
    private Map<String, WindVideoAdAdapter> adapterMap;
    private Handler handler;
    private int retryCount;
    private WindAdRequestProxy proxy;
    /**
     * Cached comma-joined strategy names, sent as "vlist" in the analytics events.
     */
    private String vlist = "";
    /**
     * Number of strategies started at once. A nonzero concurrentCount from the server replaces it,
     * and zero or less means all strategies start together.
     */
    int maxConcurrent = 4;
    /**
     * Index of the next strategy not yet started. loadConcurrent sets it to the number it started,
     * and loadNextBackup advances it.
     */
    private int backupIndex = 0;
    /**
     * Per-adapter timeout in milliseconds. The server sends seconds, so loadTimeoutSeconds 10
     * becomes 10000.
     */
    long loadTimeout = 15000;
    /**
     * Counts loadAd calls the filter rejected since the last accepted load. It is reported as
     * load_count on the next accepted load and then reset.
     */
    private int loadRetryCount = 0;
    /**
     * Start time in milliseconds of the last accepted load. A close sets it back to 0 so the
     * interval check passes at once.
     */
    long lastLoadTime;
    String loadId;
    String adScene;
    /**
     * Time the current strategies arrived. Zero makes the freshness check in
     * judgeWhetherExcuteLoadRequest fail, so the next load fetches strategies again.
     */
    long strategyTime;
    WindAdRequest adRequest;
    /**
     * Failures of the current load, keyed "name-placement_id". When the key count equals
     * strategies.size() the load fails. Two strategies with the same name and aggregator placement
     * id share one key.
     */
    Map<String, WindAdAdapterError> failureMap;

    /**
     * Starts with empty lists, status None and a fresh loadId. It also builds one handler that
     * serves both timeouts and every posted listener callback.
     */
    public WindAdRequestController(WindAdRequest adRequest, WindAdRequestProxy proxy, WindVideoAdBridge.WindVideoAdBridgeInitListener initListener, WindAdRequestLoadLister loadLister, WindAdRequestShowLister showListener) {
        this.loadListener = loadLister;
        this.showListener = showListener;
        this.initListener = initListener;
        strategies = new ArrayList<>();
        readyList = new ArrayList<>();
        adapterMap = new HashMap<>(1);
        this.proxy = proxy;
        vlist = "";
        failureMap = new HashMap<>();
        this.adRequest = adRequest;
        adStatus = AdStatus.AdStatusNone;
        placementId = adRequest.getPlacementId();
        loadId = UUID.randomUUID().toString();
        strategyTime = 0;
        lastLoadTime = 0;
        // The main looper means timeouts and listener callbacks run on the UI thread, whatever
        // thread the adapters report from.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_TIMEOUT_WHAT:

                        // Acts only while still Loading. If the load has already finished or been
                        // reset, the timeout is ignored.
                        if (adStatus == AdStatus.AdStatusLoading) {
                            SigmobLog.e("loadAd Timeout load id " + loadId);

                            // Zeroing strategyTime makes the next loadAd fetch strategies again
                            // instead of reusing these.
                            strategyTime = 0;
                            readyList.clear();
                            WindAdRequestController.this.reportEvent("timeout", WindAdRequestController.this.placementId, loadId, adRequest.getAdType(), WindAdError.ERROR_SIGMOB_AD_TIME_OUT.toString(), null);
                            adStatus = AdStatus.AdStatusNone;
                            if (loadListener != null)
                                loadListener.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_AD_TIME_OUT, WindAdRequestController.this.placementId);

                        }
                        break;
                    // Handled exactly like an adapter failure, so a timed-out strategy counts
                    // toward failureMap and starts the next backup.
                    case ADAPTER_TIMEOUT_WHAT:
                        Object o = msg.obj;
                        if (o instanceof ADStrategy) {
                            ADStrategy adStrategy = (ADStrategy) o;

                            SigmobLog.e(String.format("loadAd strategy name %s, placementId %s Timeout load id %s", adStrategy.getName(), adStrategy.getPlacement_id(), loadId));

                            String timeoutMessage = String.format("loadAd strategy name %s, placementId %s Timeout", adStrategy.getName(), adStrategy.getPlacement_id());
                            WindAdAdapterError timeoutError = new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), timeoutMessage);

                            // Calls the failure method, which also removes this message's own
                            // timeout.
                            adapterDidFailToLoadRewardVideoAdWithStrategy(adStrategy, timeoutError);

                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }


    /**
     * Records a ready event and the adapter class in readyList. The first success while Loading
     * switches to Ready and notifies the listener once; later successes only add to readyList.
     */
    @Override
    public void adapterDidLoadAdSuccessRewardVideoAd(final ADStrategy strategy) {

        EventTracker tracker = EventTracker.getInstance();

        // Handler.removeMessages(what, obj) matches obj by identity, so the same ADStrategy
        // instance passed to adapterLoad must come back here.
        handler.removeMessages(ADAPTER_TIMEOUT_WHAT, strategy);

        Map<String, String> options = new HashMap<>();
        options.put("category", "ready");
        options.put("sub_category", String.valueOf(proxy.getLoadReadyCount()));
        options.put("platform", strategy.getName());
        options.put("vlist", getVlist());
        options.put("load_id", loadId);
        options.put("aggr_channel_id", strategy.getChannel_id());
        options.put("aggr_appid", strategy.getAppId());
        options.put("aggr_placement_id", strategy.getPlacement_id());
        options.put("placement_id", strategy.getSig_placement_id());
        tracker.trackEvent(null, "6", adRequest.getAdType(), strategy.getSig_placement_id(), EventType.READY.getValue(), options);

        String clsName = proxy.getAdapterClsName(strategy);

        // Adds the class name before the status checks below, so a late success after Ready or a
        // reset still shows up in readyList until the next resetState.
        if (!readyList.contains(clsName)) {
            readyList.add(clsName);
        }

        SigmobLog.d("adapterDidLoadAdSuccessRewardVideoAd() called with: strategy = [" + strategy + "]");
        if (adStatus == AdStatus.AdStatusReady) {
            SigmobLog.d("has send notify videoAd load success, don't do again");
            return;
        }

        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }
        adStatus = AdStatus.AdStatusReady;
        // Removes every remaining adapter timeout, so adapters still running can no longer fail
        // the load by timing out; their later successes still extend readyList.
        handler.removeMessages(ADAPTER_TIMEOUT_WHAT);
        handler.removeMessages(LOAD_TIMEOUT_WHAT);
        notifyLoadSuccess();
    }


    @Override
    public void adapterDidFailToLoadRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        SigmobLog.e("adapterDidFailToLoadRewardVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");

        reportEvent("load", strategy.getSig_placement_id(), loadId, adRequest.getAdType(), error.toString(), strategy);
        handler.removeMessages(ADAPTER_TIMEOUT_WHAT, strategy);
        failureMap.put(strategy.getName() + "-" + strategy.getPlacement_id(), error);
        // Each failure starts at most one more strategy. Example: 6 strategies and maxConcurrent 4
        // start indices 0-3 with backupIndex 4. The first failure starts index 4, the second
        // starts index 5, and later failures start nothing.
        if (adStatus == AdStatus.AdStatusLoading)
            loadNextBackup();
        // All strategies have failed once the failure count reaches the strategy count. Only then
        // does the request report no ads.
        if (strategy == null || failureMap.keySet().size() == strategies.size()) {
            if (adStatus == AdStatus.AdStatusLoading) {
                strategyTime = 0;
                reportEvent("notready", strategy.getSig_placement_id(), loadId, adRequest.getAdType(), error.toString(), strategy);
                resetState();
                handler.removeMessages(ADAPTER_TIMEOUT_WHAT);
                handler.removeMessages(LOAD_TIMEOUT_WHAT);
                WindAdError wadError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
                // The message is the JSON array from buildErrorMessage, listing each failed
                // strategy key with its error.
                wadError.setMessage(buildErrorMessage());
                notifyLoadFail(wadError);
            }
        }
    }


    @Override
    public void adapterDidFailToPlayingRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {

        resetState();
        WindAdError wadError = WindAdError.ERROR_SIGMOB_AD_PLAY;
        HashMap<String, WindAdAdapterError> map = new HashMap<>();
        map.put(strategy.getName(), error);
        wadError.setMessage(JsonUtils.toJson(map));

        reportEvent(EventType.START.getValue(), strategy.getSig_placement_id(), loadId, adRequest.getAdType(), error.toString(), strategy);
        notifyPlayError(wadError);
    }

    @Override
    public void adapterDidCloseRewardVideoAdWithStrategy(ADStrategy strategy, boolean rewardValid) {
        ClientMetadata.getInstance().setAdEvent("close");
        lastLoadTime = 0;
        adStatus = AdStatus.AdStatusClose;
        strategyTime = 0;

        String vlist = getVlist();
        if (rewardValid) {
            EventTracker tracker = EventTracker.getInstance();
            Map<String, String> options = new HashMap<>();
            options.put("category", "reward");
            options.put("platform", strategy.getName());
            options.put("vlist", vlist);
            options.put("placement_id", strategy.getSig_placement_id());
            options.put("load_id", loadId);
            options.put("aggr_channel_id", strategy.getChannel_id());
            options.put("aggr_appid", strategy.getAppId());
            options.put("aggr_placement_id", strategy.getPlacement_id());
            tracker.trackEvent(null, "6", adRequest.getAdType(), strategy.getSig_placement_id(), EventType.REWARD.getValue(), options);
        }

        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> options = new HashMap<>();
        options.put("platform", strategy.getName());
        options.put("vlist", vlist);
        options.put("load_id", loadId);
        options.put("aggr_channel_id", strategy.getChannel_id());
        options.put("aggr_appid", strategy.getAppId());
        options.put("aggr_placement_id", strategy.getPlacement_id());
        tracker.trackEvent(null, "6", adRequest.getAdType(), strategy.getSig_placement_id(), EventType.CLOSE.getValue(), options);


        // resetState sets the status back to None, so Close is visible only within this method and
        // a new load passes the status filter.
        resetState();
        notifyRewardClosed(new WindRewardInfo(adRequest.getAdType(), strategy.getSig_placement_id(), rewardValid));
    }

    @Override
    public void adapterDidStartPlayingRewardVideoAdWithStrategy(ADStrategy strategy) {
        ClientMetadata.getInstance().setAdEvent("start");
        if (adStatus != AdStatus.AdStatusReady) return;
        adStatus = AdStatus.AdStatusPlaying;
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> options = new HashMap<>();
        options.put("sub_category", String.valueOf(strategies.indexOf(strategy) + 1));
        options.put("platform", strategy.getName());
        options.put("vlist", getVlist());
        options.put("load_id", loadId);
        // adScene comes from the variables given to showAd.
        options.put("ad_scene", adScene);
        options.put("aggr_channel_id", strategy.getChannel_id());
        options.put("aggr_appid", strategy.getAppId());
        options.put("aggr_placement_id", strategy.getPlacement_id());
        tracker.trackEvent(null, "6", adRequest.getAdType(), strategy.getSig_placement_id(), EventType.START.getValue(), options);

        SigmobLog.d("adapterDidStartPlayingRewardVideoAdWithStrategy() called with: strategy = [" + strategy + "]");
        notifyPlayStart();
    }

    @Override
    public void adapterDidAdClickWithStrategy(ADStrategy strategy) {
        ClientMetadata.getInstance().setAdEvent("click");
        if (adStatus != AdStatus.AdStatusPlaying) return;
        adStatus = AdStatus.AdStatusClick;

        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> options = new HashMap<>();
        options.put("platform", strategy.getName());
        options.put("vlist", getVlist());
        options.put("load_id", loadId);

        tracker.trackEvent(null, "6", adRequest.getAdType(), strategy.getSig_placement_id(), EventType.CLICK.getValue(), options);

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdClicked(strategy.getSig_placement_id());
                }
            }
        });
        SigmobLog.i("adapterDidAdClickWithStrategy() called with: strategy = [" + strategy + "]");
    }

    @Override
    public void adapterDidPlayCompleteRewardVideoAdWithStrategy(ADStrategy strategy) {

    }

    @Override
    public void adapterDidPlayEndRewardVideoAdWithStrategy(ADStrategy strategy) {
        notifyPlayEnd();
    }


    @Override
    public void adapterDidRreLoadFailRewardVideoAdWithStrategy(final ADStrategy strategy) {
        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadListener != null) {

                        loadListener.onVideoAdPreLoadFail(strategy.getSig_placement_id());
                    }
                } catch (Throwable throwable) {

                    SigmobLog.e(throwable.getMessage());
                }
            }
        });
    }


    @Override
    public void adapterDidRreLoadSuccessRewardVideoAdWithStrategy(final ADStrategy strategy) {

        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadListener != null) {
                        loadListener.onVideoAdPreLoadSuccess(strategy.getSig_placement_id());

                    }
                } catch (Throwable throwable) {

                    SigmobLog.e(throwable.getMessage());
                }
            }


        });
    }


    /**
     * Sends a request event, then asks the strategy server. The success path stores the
     * strategies, applies server overrides and starts loading; the error path resets and maps the
     * error code.
     */
    private void requestStrategy() {
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> options = new HashMap<>();
        options.put(Constants.AD_TYPE, String.valueOf(adRequest.getAdType()));
        options.put("load_id", loadId);
        tracker.trackEvent(null, "2", adRequest.getAdType(), adRequest.getPlacementId(), EventType.REQUEST.getValue(), options);
        StrategyRequester.request(SDKConfig.sharedInstance().getStrategyUrl(), adRequest.getAdType(), placementId, adRequest.getUserId(), new StrategyResponseListener() {
            @Override
            public void onSuccess(List<ADStrategy> pStrategies, StrategyResponse response, String placementID) {


                strategies = pStrategies;
                strategyTime = System.currentTimeMillis();
                updateVlist();
                // Zero from the server keeps the current concurrency and timeout.
                if (response.concurrentCount != 0)
                    maxConcurrent = response.concurrentCount;

                if (response.loadTimeoutSeconds != 0)
                    loadTimeout = response.loadTimeoutSeconds * 1000;
                // Starts adapters before the check below, because adapterLoad creates the adapter
                // instances that getReadyAdapter() then finds in adapterMap.
                loadConcurrent();

                // This overload returns every adapter instance present for the strategies, whether
                // loaded or not. An empty list means no adapter could be created, or no strategies
                // came back.
                List<WindVideoAdAdapter> readyAdapters = getReadyAdapter();
                if (readyAdapters.isEmpty() && adStatus == AdStatus.AdStatusLoading) {
                    resetState();
                    notifyLoadError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                }
                EventTracker tracker = EventTracker.getInstance();
                Map<String, String> options = new HashMap<>();
                options.put("vlist", getVlist());
                options.put(Constants.AD_TYPE, String.valueOf(adRequest.getAdType()));
                options.put("load_id", loadId);
                tracker.trackEvent(null, "2", adRequest.getAdType(), placementID, EventType.RESPOND.getValue(), options);

            }

            @Override
            public void onErrorResponse(String placementID, int adtype, Error error) {
                // Read before resetState so the load listener is notified only if a load was in
                // progress.
                boolean loading = adStatus == AdStatus.AdStatusLoading;
                resetState();


                SigmobLog.e(error.getMessage());
                strategyTime = 0;

                WindAdError wadError;
                // The message text is compared with two fixed codes. The first maps to the network
                // error. The second maps to the empty-strategy error with its base message. Any
                // other code is appended to that base message.
                if (error.getMessage().equals("600100")) {
                    wadError = WindAdError.ERROR_SIGMOB_NETWORK;
                    reportEvent(EventType.REQUEST.getValue(), placementID, loadId, adtype, error.getMessage(), null);
                } else if (error.getMessage().equals("600103")) {
                    wadError = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    wadError.setMessage(STRATEGY_EMPTY_MESSAGE);
                    reportEvent(EventType.REQUEST.getValue(), placementID, loadId, adtype, error.getMessage(), null);
                } else {
                    wadError = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    wadError.setMessage(STRATEGY_EMPTY_MESSAGE + "[ code ]" + error.getMessage());
                    reportEvent(EventType.REQUEST.getValue(), placementID, loadId, adtype, error.getMessage(), null);
                }


                EventTracker tracker = EventTracker.getInstance();
                Map<String, String> options = new HashMap<>();
                options.put("vlist", getVlist());
                options.put("load_id", loadId);
                options.put("placement_id", placementID);
                tracker.trackEvent(null, "2", adRequest.getAdType(), placementID, EventType.RESPOND.getValue(), options);

                if (loading)
                    notifyLoadError(wadError);
            }
        });


    }

    private String buildErrorMessage() {
        // Wraps each failure in its own one-entry map, giving JSON like [{"name-pid": error},
        // ...]. The order follows HashMap iteration, not the order in which the failures came.
        ArrayList<Map<String, WindAdAdapterError>> mapArrayList = new ArrayList<>();
        for (String k : failureMap.keySet()) {

            Map<String, WindAdAdapterError> kErrorMap = new HashMap<>();
            kErrorMap.put(k, failureMap.get(k));
            mapArrayList.add(kErrorMap);
        }
        return JsonUtils.toJson(mapArrayList);

    }


    /**
     * Arms the per-strategy timeout before anything else, so a strategy that is queued or that
     * throws is still covered by the timeout.
     */
    public void adapterLoad(ADStrategy strategy) {

        // Removing first keeps at most one pending timeout per strategy when a strategy is loaded
        // again.
        handler.removeMessages(ADAPTER_TIMEOUT_WHAT, strategy);

        Message message = new Message();
        message.what = ADAPTER_TIMEOUT_WHAT;
        message.obj = strategy;
        // The delay is loadTimeout, which the strategy response sets, not the overall load timeout
        // from SDKConfig.
        handler.sendMessageDelayed(message, loadTimeout);

        WindVideoAdAdapter adapter = getAdapterWithADStrategy(strategy);
        if (adapter != null) {
            try {
                if (adapter.isInit()) {
                    EventTracker tracker = EventTracker.getInstance();
                    Map<String, String> options = new HashMap<>();
                    options.put("vlist", getVlist());
                    options.put("platform", strategy.getName());
                    options.put("sub_category", String.valueOf(proxy.getLoadReadyCount()));
                    options.put("load_id", loadId);
                    options.put("aggr_channel_id", strategy.getChannel_id());
                    options.put("aggr_appid", strategy.getAppId());
                    options.put("aggr_placement_id", strategy.getPlacement_id());
                    tracker.trackEvent(null, "6", adRequest.getAdType(), placementId, EventType.LOAD.getValue(), options);
                    // The shared request carries the current loadId into the adapter's load.
                    adRequest.setLoadId(loadId);
                    adapter.loadAd(adRequest, strategy);
                } else {

                    // An adapter that is not yet initialised gets the strategy handed to the proxy
                    // queue together with this controller; the timeout above keeps running
                    // meanwhile.
                    proxy.addLoadAdQueueWaitAdapterInitComplete(strategy, this);
                    SigmobLog.e(strategy.getName() + " cls: " + strategy.getAdapterClass() + "is not have init success!");
                }
            } catch (Throwable e) {
                // Any exception from the adapter becomes a load failure with code 0, so it counts
                // toward failureMap like any other failure.
                adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, new WindAdAdapterError(0, e.getMessage()));
            }

        } else {
            proxy.addLoadAdQueueWaitAdapterInitComplete(strategy, this);

            SigmobLog.e(strategy.getName() + " cls: " + strategy.getAdapterClass() + " can't find adapter !");

        }

    }

    private void loadNextBackup() {
        // Does nothing once every strategy has been started.
        if (backupIndex < strategies.size()) {
            ADStrategy adStrategy = strategies.get(backupIndex);
            SigmobLog.d(" internalLoadAd backupIndex " + backupIndex + " name " + adStrategy.getName());
            backupIndex++;
            adapterLoad(adStrategy);
        }
    }

    private void notifyLoadError(WindAdError error) {
        // Unlike notifyLoadFail, this also zeroes strategyTime and cancels the overall load
        // timeout. Adapter timeouts are not removed here.
        strategyTime = 0;
        handler.removeMessages(LOAD_TIMEOUT_WHAT);
        handler.post(new Runnable() {
            public void run() {

                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(error, placementId);
                }
            }
        });
    }


    /**
     * Callers clear the timers and strategyTime themselves before calling this.
     */
    private void notifyLoadFail(WindAdError error) {
        handler.post(new Runnable() {
            public void run() {

                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(error, placementId);
                }
            }
        });
    }

    private void notifyRewardClosed(final WindRewardInfo rewardInfo) {
        // The show listener is read when the runnable runs, so a callback posted after destory
        // finds it null and does nothing.
        handler.post(new Runnable() {
            public void run() {

                if (showListener != null) {
                    showListener.onVideoAdClosed(rewardInfo, placementId);
                }
            }
        });
    }

    final void notifyPlayError(final WindAdError error) {
        handler.post(new Runnable() {
            public void run() {

                if (showListener != null) {
                    showListener.onVideoAdPlayError(error, placementId);
                }
            }
        });
    }

    private void notifyLoadSuccess() {
        handler.post(new Runnable() {
            public void run() {
                if (loadListener != null) {
                     loadListener.onVideoAdLoadSuccess(placementId);

                }
            }
        });

        SigmobLog.i("notify VideoAd Load Success");

    }


    private void notifyPlayEnd() {
        handler.post(new Runnable() {
            public void run() {

                if (showListener != null) {
                    showListener.onVideoAdPlayEnd(placementId);

                }
            }
        });
    }


    private void notifyPlayStart() {
        handler.post(new Runnable() {
            public void run() {

                if (showListener != null) {
                    showListener.onVideoAdPlayStart(placementId);
                }
            }
        });
    }


    // Builds the comma-separated list of strategy names.
    final void updateVlist() {

        StringBuilder sb = new StringBuilder();
        Iterator<ADStrategy> it = strategies.iterator();
        ArrayList<String> names = new ArrayList<>();
        String readylist = names.toString();
        // Names are joined with commas, so A, B, C gives "A,B,C". vlist is assigned only at the
        // last element, so an empty strategies list leaves vlist unchanged.
        while (it.hasNext()) {

            sb.append(it.next().getName());
            if (!it.hasNext()) {
                vlist = sb.toString();
                break;
            }
            sb.append(",");
        }
    }

    protected String getVlist() {
        // Rebuilds only when the cache is empty. Each strategy response refreshes the cache
        // through updateVlist.
        if (TextUtils.isEmpty(vlist)) {
            updateVlist();
        }
        return vlist;
    }

    /**
     * Sends a status or error event. msg goes into sub_category, the strategy fields are added
     * only when a strategy is given, and load_id is left out when it is empty.
     */
    final void reportEvent(String category, final String pid, String loadId, int adtype, String msg, ADStrategy strategy) {
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> map = new HashMap<>();

        if (strategy != null) {
            map.put("platform", strategy.getName());
            map.put("aggr_channel_id", strategy.getChannel_id());
            map.put("aggr_appid", strategy.getAppId());
            map.put("aggr_placement_id", strategy.getPlacement_id());
        }

        if (!TextUtils.isEmpty(loadId))
            map.put("load_id", loadId);

        map.put("sub_category", msg);
        tracker.trackEvent(null, "7", adtype, pid, category, map);
    }

    public void loadAd() {

        // KeepGoing fetches new strategies and ReadyLoadInterval reuses the cached ones. The other
        // two outcomes only count the rejected attempt.
        WindFilter windFilter = judgeWhetherExcuteLoadRequest();
        switch (windFilter) {
            case WindFilterKeepGoing:
                SigmobLog.i("WindFilterKeepGoing");
                loadAd(false, loadRetryCount);
                // Reset after the count has been passed to the load, so load_count reports how
                // many calls were rejected before this one.
                loadRetryCount = 0;
                break;
            case WindFilterReadyLoadInterval:
                SigmobLog.i("WindFilterReadyLoadInterval");
                loadAd(true, loadRetryCount);
                loadRetryCount = 0;
                break;
            case WindFilterLoadInterval:
                loadRetryCount++;
                SigmobLog.e("WindFilterLoadInterval " + adRequest.getPlacementId());
                break;

            case WindFilterBreak:
                loadRetryCount++;
                SigmobLog.e("WindFilterBreak " + adRequest.getPlacementId());
                break;

        }


    }


    public void loadAd(boolean lastStrategy, int loadRetryCount) {
        // Starts a new load. It clears readyList and failureMap, stamps a new loadId and
        // lastLoadTime, and arms the overall timeout. The listener hears about the start directly,
        // not through a post.
        resetState();
        failureMap.clear();
        lastLoadTime = System.currentTimeMillis();
        loadId = UUID.randomUUID().toString();
        adStatus = AdStatus.AdStatusLoading;
        // The overall timeout comes from SDKConfig and covers the whole load, including the
        // strategy request.
        long timeout = SDKConfig.sharedInstance().loadAdTimeout();
        Message message = new Message();
        message.what = LOAD_TIMEOUT_WHAT;
        handler.sendMessageDelayed(message, timeout);
        loadListener.onVideoAdLoadStart(placementId);
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> options = new HashMap<>();
        options.put("sub_category", String.valueOf(proxy.getLoadReadyCount()));
        options.put("load_count", String.valueOf(loadRetryCount));
        tracker.trackEvent(null, "6", adRequest.getAdType(), adRequest.getPlacementId(), EventType.REQUEST.getValue(), options);
        if (!lastStrategy) {
            SigmobLog.i("load ad not use lastStrargy loadId " + loadId);
            // Until the response arrives, the strategy list is empty, so isReady and showAd find
            // nothing during this time.
            strategies.clear();
            strategyTime = 0;
            requestStrategy();
        } else {
            SigmobLog.i("load ad use lastStrargy loadId " + loadId);
            loadConcurrent();
        }

    }


    protected void loadConcurrent() {
        // Example: 6 strategies with maxConcurrent 4 start 4, maxConcurrent 0 starts all 6, and 2
        // strategies start 2. backupIndex is set to that count so loadNextBackup continues after
        // them.
        int length;
        if (maxConcurrent <= 0) {
            length = strategies.size();
        } else {
            length = Math.min(strategies.size(), maxConcurrent);
        }
        SigmobLog.d(String.format(" internalLoadAd  length %d, size %d, mMaxConcurrent %d", length, strategies.size(), maxConcurrent));
        backupIndex = length;

        for (int index = 0; index < length; index++) {
            ADStrategy adStrategy = strategies.get(index);
            SigmobLog.d(" internalLoadAd index " + index + " name " + adStrategy.getName());
            // Creates the adapter if needed; adapterLoad looks it up again through the same
            // method.
            getAdapterWithADStrategy(adStrategy);
            adapterLoad(adStrategy);
        }
    }


    public List<WindVideoAdAdapter> getReadyAdapter() {
        // A strategy whose class maps to an existing adapter adds that instance. Several
        // strategies sharing one class add the same instance more than once.
        List<WindVideoAdAdapter> readyAdapters = new ArrayList<>();
        for (ADStrategy strategy : strategies) {
            WindVideoAdAdapter adapter = getAdapterWithClsName(proxy.getAdapterClsName(strategy));
            if (adapter != null)
                readyAdapters.add(adapter);
        }
        return readyAdapters;
    }


    public void getReadyAdapter(onFindReadyAdapterLister lister) {


        // When the status is not Ready this only logs, and the search below still runs.
        if (adStatus != AdStatus.AdStatusReady) {

            SigmobLog.e("adStatus not ready  is " + adStatus);

        } else {

            // The empty checks run only in the Ready state and end the search with their own
            // failure codes.
            if (strategies.isEmpty()) {

                SigmobLog.e("strategies is empty");
                if (lister != null) {
                    lister.onFailed(STRATEGY_EMPTY_CODE);
                }
                return;
            }

            if (readyList.isEmpty()) {
                SigmobLog.e("readyList is empty");
                if (lister != null) {
                    lister.onFailed(READY_EMPTY_CODE);
                }
                return;
            }
        }


        WindVideoAdAdapter readyAdapter = null;
        for (ADStrategy strategy : strategies) {
            String clsName = proxy.getAdapterClsName(strategy);
            EventTracker tracker = EventTracker.getInstance();
            Map<String, String> options = new HashMap<>();
            if (!TextUtils.isEmpty(clsName) && readyList.contains(clsName)) {


                readyAdapter = getAdapterWithClsName(clsName);


                if (readyAdapter != null && readyAdapter.isReady(strategy)) {
                    SigmobLog.i("getReadyAdapter isReady true " + strategy.getAdapterClass() + "load Id " + loadId);
                    options.put("sub_category", "1");
                } else {
                    SigmobLog.i("getReadyAdapter isReady false " + strategy.getAdapterClass() + "load Id " + loadId);
                    options.put("sub_category", "0");
                    // Clearing the adapter here stops the success check below from using this
                    // strategy.
                    readyAdapter = null;

                }
            } else {
                options.put("sub_category", "0");
            }

            options.put("platform", strategy.getName());
            options.put("load_id", loadId);
            options.put("vlist", getVlist());
            options.put("aggr_channel_id", strategy.getChannel_id());
            options.put("aggr_appid", strategy.getAppId());
            options.put("aggr_placement_id", strategy.getPlacement_id());
            tracker.trackEvent(null, "6", adRequest.getAdType(), placementId, "askad", options);
            if (readyAdapter != null && lister != null) {

                Map<String, String> options2 = new HashMap<>();
                options2.put("vlist", getVlist());
                options2.put("platform", strategy.getName());
                options2.put("load_id", loadId);
                options2.put("aggr_channel_id", strategy.getChannel_id());
                options2.put("aggr_appid", strategy.getAppId());
                options2.put("aggr_placement_id", strategy.getPlacement_id());
                tracker.trackEvent(null, "6", adRequest.getAdType(), placementId, "sdkopen", options2);

                lister.onSuccess(readyAdapter, strategy);
                return;

            }

        }


        // Reached when no strategy had a ready adapter.
        if (lister != null) {
            lister.onFailed(READY_EMPTY_CODE);
        }

    }

    protected void resetState() {
        // Leaves strategies, failureMap and pending handler messages unchanged.
        adStatus = AdStatus.AdStatusNone;
        readyList.clear();
    }

    public void autoload() {


        for (ADStrategy strategy : strategies) {
            try {
                String clsName = proxy.getAdapterClsName(strategy);
                WindVideoAdAdapter adapter = adapterMap.get(clsName);

                if (adapter != null && !adapter.isReady(strategy)) {
                    WindAdRequest adRequest = this.adRequest;

                    if (adapter != null) {

                        EventTracker tracker = EventTracker.getInstance();
                        Map<String, String> options = new HashMap<>();
                        options.put("vlist", getVlist());
                        options.put("platform", strategy.getName());
                        options.put("sub_category", String.valueOf(proxy.getLoadReadyCount()));
                        options.put("load_id", loadId);
                        options.put("aggr_channel_id", strategy.getChannel_id());
                        options.put("aggr_appid", strategy.getAppId());
                        options.put("aggr_placement_id", strategy.getPlacement_id());
                        tracker.trackEvent(null, "6", adRequest.getAdType(), adRequest.getPlacementId(), "load", options);
                        adapter.loadAd(adRequest, strategy);
                    } else {

                        SigmobLog.e("auto load can't find adapter: " + strategy.getName() + " cls: " + clsName + " failed!");

                    }


                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }


    }


    public void showAd(Activity activity, final HashMap<String, String> variables) {


        if (null != activity) {
            Set<String> adappids = adapterMap.keySet();
            Iterator<String> adIter = adappids.iterator();
            while (adIter.hasNext()) {
                String cls = adIter.next();
                WindVideoAdAdapter adapter = adapterMap.get(cls);
                WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);
            }

            // getRootWindowInsets exists only from API 23, and it returns null while the decor
            // view is not attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (null != windowInsets) {
                    ClientMetadata.getInstance().setWindowInsets(windowInsets);
                }
            }

        }


        getReadyAdapter(new onFindReadyAdapterLister() {
            @Override
            public void onSuccess(WindVideoAdAdapter adapter, ADStrategy strategy) {

                if (adapter != null) {

                    // The loadId is stamped on both the request and the strategy before
                    // presenting, so the show events match this load.
                    adRequest.setLoadId(loadId);
                    strategy.setSig_load_id(loadId);
                    strategy.addOptions(variables);
                    if (variables != null) {
                        // Saved so the start callback can send it as ad_scene.
                        adScene = variables.get("ad_scene");
                    } else {
                        adScene = null;
                    }

                    adapter.presentRewardVideoAd(activity, strategy);


                } else {
                    reportEvent(EventType.PLAY.getValue(), placementId, loadId, adRequest.getAdType(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.toString(), null);
                    notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);

                }

            }

            @Override
            public void onFailed(String msg) {

                // Each failure code maps to its own play error. All three branches report the same
                // error text in the play event.
                switch (msg) {
                    case STRATEGY_EMPTY_CODE:
                        notifyPlayError(WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY);
                        reportEvent(EventType.PLAY.getValue(), placementId, loadId, adRequest.getAdType(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.toString(), null);
                        break;
                    case READY_EMPTY_CODE:
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_READY);
                        reportEvent(EventType.PLAY.getValue(), placementId, loadId, adRequest.getAdType(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.toString(), null);

                        break;
                    case NOT_ADAPTER_CODE:
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                        reportEvent(EventType.PLAY.getValue(), placementId, loadId, adRequest.getAdType(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.toString(), null);

                        break;
                }
            }
        });
    }

    public boolean isReady() {

        for (ADStrategy strategy : strategies) {
            String clsName = proxy.getAdapterClsName(strategy);
            if (readyList == null)
                break;
            if (!TextUtils.isEmpty(clsName) && readyList.contains(clsName)) {


                WindVideoAdAdapter readyAdapter = getAdapterWithADStrategy(strategy);


                if (readyAdapter != null && readyAdapter.isReady(strategy)) {
                    SigmobLog.i("isReady true " + strategy.getAdapterClass() + "load Id " + loadId);
                    return true;
                }


            }

        }

        return false;
    }


    /**
     * 根据参数strategy，找到相应的adapter
     */
    public WindVideoAdAdapter getAdapterWithADStrategy(ADStrategy strategy) {

        // Looks in adapterMap first and creates an adapter only when none is found. An empty class
        // name returns null without trying to create one.
        WindVideoAdAdapter adapter = null;
        String clsName = proxy.getAdapterClsName(strategy);
        if (!TextUtils.isEmpty(clsName)) {
            adapter = getAdapterWithClsName(clsName);
            if (adapter == null) {
                adapter = initializeChannelAdapter(strategy);
            }

        }
        return adapter;
    }

    public WindVideoAdAdapter getAdapterWithClsName(String className) {
        // Returns null for a class that was never created, or whose creation failed.
        return adapterMap.get(className);
    }


    public WindVideoAdAdapter initializeChannelAdapter(ADStrategy strategy) {
        // Reuses an existing adapter after calling reset on it. Otherwise it loads the class by
        // name, wires a new bridge to this controller, creates and initialises the adapter, and
        // caches it. Any exception is logged and gives null.
        String clsName = proxy.getAdapterClsName(strategy);
        WindVideoAdAdapter adapter = getAdapterWithClsName(clsName);

        if (adapter != null) {
            adapter.reset();
            SigmobLog.d("find already initialize Adapter: " + strategy.getName());
        } else {
            try {
                Class<?> aClass = Class.forName(clsName);


                // Only classes whose direct superclass is WindVideoAdAdapter are accepted. A
                // deeper subclass, or any other class, leaves the adapter null with no log.
                if (aClass.getSuperclass() == (WindVideoAdAdapter.class)) {
                    EventTracker tracker = EventTracker.getInstance();
                    Map<String, String> options = new HashMap<>();
                    options.put("platform", strategy.getName());
                    options.put("load_id", loadId);
                    options.put("aggr_channel_id", strategy.getChannel_id());
                    options.put("aggr_appid", strategy.getAppId());
                    options.put("aggr_placement_id", strategy.getPlacement_id());
                    tracker.trackEvent(null, "6", adRequest.getAdType(), adRequest.getPlacementId(), EventType.INIT.getValue(), options);

                    // The listeners are set on the bridge before the adapter receives it, so the
                    // adapter's callbacks reach this controller.
                    WindVideoAdBridge bridge = WindVideoAdBridge.Bridge();
                    bridge.setAdBridgeInitListener(initListener);
                    bridge.setOptions(strategy.getOptions());
                    bridge.setAdBridgeLoadListener(this);
                    bridge.setAdBridgeShowListener(this);
                    adapter = (WindVideoAdAdapter) aClass.newInstance();
                    SigmobLog.e("initializeChannelAdapter " + adapter + " id " + this.placementId);
                    adapter.initWithWADRewardVideoAdConnector(bridge);
                    adapter.initializeSdk(WindAds.sharedAds().getContext(), strategy);
                    if (WindAdLifecycleManager.getInstance() != null) {
                        WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);
                    }
                    // Cached only after initialisation finished without an exception, so a failed
                    // class is tried again on the next lookup.
                    adapterMap.put(clsName, adapter);
                    SigmobLog.i("initializeSdk: " + strategy.getName() + " cls: " + clsName + "success");
                }
            } catch (Throwable e) {
                SigmobLog.e("can't init adapter", e);
            }

        }
        return adapter;
    }


    public void destory() {
        // Passing null removes every pending timeout and posted callback.
        handler.removeCallbacksAndMessages(null);
        adapterMap.clear();

        loadListener = null;
        proxy = null;
        showListener = null;
        initListener = null;
        // After this, adapterMap and proxy are null, so load and show methods are not meant to be
        // called on this controller again.
        adapterMap = null;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        SigmobLog.w("lid " + adRequest.getLoadId() + " pid " + adRequest.getPlacementId() + "finalize");

    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    public List<String> getReadyList() {
        // Returns the internal list itself, so changes show through to this controller.
        return readyList;
    }

    public List<ADStrategy> getStrategies() {
        return strategies;
    }

    public WindFilter judgeWhetherExcuteLoadRequest() {

        long loadPeriodTime = SDKConfig.sharedInstance().getLoadPeriodTime();

        if (loadPeriodTime + lastLoadTime > System.currentTimeMillis()) {
            SigmobLog.e("load interval Time error");
            return WindFilter.WindFilterLoadInterval;
        }

        // Loading, Playing, Click and Close give Break. None, Ready and null go on.
        if (this.adStatus != null && adStatus != AdStatus.AdStatusNone && adStatus != AdStatus.AdStatusReady) {
            return WindFilter.WindFilterBreak;
        }


        // Strategies newer than getLoadExpired milliseconds are reused. A strategyTime of 0 fails
        // this check, so the next load fetches again.
        if (SDKConfig.sharedInstance().getLoadExpired() + strategyTime > System.currentTimeMillis()) {

            SigmobLog.e("Ad is Ready,you can play it directly. ");
            return WindFilter.WindFilterReadyLoadInterval;

        }
        return WindFilter.WindFilterKeepGoing;


    }


    /**
     * Outcome of judgeWhetherExcuteLoadRequest, which decides whether loadAd fetches, reuses or
     * skips.
     */
    public enum WindFilter {
        WindFilterKeepGoing,
        WindFilterBreak,
        WindFilterLoadInterval,
        WindFilterReadyLoadInterval,
    }


    /**
     * getLoadReadyCount supplies the sub_category count in events. getAdapterClsName gives the
     * keys used by adapterMap and readyList. The queue method receives strategies whose adapter is
     * missing or not yet initialised.
     */
    public interface WindAdRequestProxy {


        int getLoadReadyCount();

        String getAdapterClsName(ADStrategy strategy);

        void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController controller);
    }

    /**
     * Events are posted to the main thread by the notify methods and the click handler.
     */
    public interface WindAdRequestShowLister {

        void onVideoAdPlayStart(String placementId);

        void onVideoAdPlayEnd(String placementId);

        void onVideoAdPlayComplete(String placementId);

        void onVideoAdPlayError(WindAdError error, String placementId);

        void onVideoAdClosed(WindRewardInfo info, String placementId);

        void onVideoAdClicked(String placementId);

    }

    /**
     * onVideoAdLoadStart is called directly from loadAd. The other events are posted to the main
     * thread.
     */
    public interface WindAdRequestLoadLister {
        void onVideoAdPreLoadSuccess(String placementId);

        void onVideoAdLoadSuccess(String placementId);

        void onVideoAdLoadFail(WindAdError error, String placementId);

        void onVideoAdLoadStart(String placementId);

        void onVideoAdPreLoadFail(String placementId);
    }


    /**
     * Result of getReadyAdapter's search. onFailed receives READY_EMPTY_CODE or
     * STRATEGY_EMPTY_CODE.
     */
    interface onFindReadyAdapterLister {


        void onSuccess(WindVideoAdAdapter adapter, ADStrategy strategy);

        void onFailed(String msg);
    }


}
