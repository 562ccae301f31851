/*
 * Handles clicks, shows and closes on a video ad's interaction view and reports each step through
 * EventTracker and AdTracker. A click enters through onLandingClick and routeClick. These try the
 * deep link first, then open a browser URL or start a download, depending on interactionType. If
 * the deep link cannot be opened, openLandingPage falls back to handleClick, which resolves the
 * landing page's redirects or starts a download. onClick may first fetch the real download link
 * through a network request, and it tags that request so onClose can cancel it. The optional
 * listener gets onSuccess or onFailure, and downloadUrl stops a new download while one is still
 * running.
 */
package com.sigmob.sdk.videoAd;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sigmob.sdk.base.ClickType;
import com.sigmob.sdk.base.common.AdTrackEvent;
import com.sigmob.sdk.base.common.DownloadHelper;
import com.sigmob.sdk.base.common.analytics.EventTracker;
import com.sigmob.sdk.base.common.analytics.EventType;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.utils.ContextHolder;
import com.sigmob.sdk.base.common.utils.IntentHelper;
import com.sigmob.sdk.base.common.utils.UrlAction;
import com.sigmob.sdk.base.common.utils.UrlHandlerBuilder;
import com.sigmob.sdk.base.common.utils.UrlHandlerListener;
import com.sigmob.sdk.base.common.utils.UrlResolveListener;
import com.sigmob.sdk.base.common.utils.UrlResolver;
import com.sigmob.sdk.base.exceptions.UriLaunchException;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.RewardVideoMacroCommon;
import com.sigmob.sdk.base.network.AdTracker;
import com.sigmob.sdk.base.network.ConvertLinkListener;
import com.sigmob.sdk.base.network.ConvertLinkRequest;
import com.sigmob.sdk.base.network.NetworkManager;
import com.sigmob.sdk.base.views.InteractionView;
import com.sigmob.volley.RequestQueue;
import com.sigmob.volley.VolleyError;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoAdInteraction implements Serializable {
    /**
     * When this is non-empty, routeClick tries it before the landing page. The success handler in
     * openLandingPage also reads it to record a deep link failure when a browser opened the URL
     * instead.
     */
    String deepLinkUrl;
    /**
     * routeClick and handleClick both report failure at once when this is empty.
     */
    private String landingPageUrl;
    /**
     * Compared with InteractionType values to choose between the browser path and the download
     * path.
     */
    private final int interactionType;
    private final int templateType;
    private final int creativeType;
    /**
     * Optional, so every notification checks it for null first.
     */
    AdActionListener listener;
    /**
     * Last URL passed to startDownload; onClick checks it so repeated clicks during a download are
     * ignored.
     */
    private String downloadUrl;
    private final InteractionView view;
    private static final long serialVersionUID = 0L;

    /**
     * listener and downloadUrl start as null; setListener must be called to receive results.
     */
    VideoAdInteraction(int creativeType, int templateType, int interactionType, String landingPageUrl, String deepLinkUrl, InteractionView view) {
        this.creativeType = creativeType;
        this.templateType = templateType;
        this.interactionType = interactionType;
        this.deepLinkUrl = deepLinkUrl;
        this.landingPageUrl = landingPageUrl;
        this.view = view;
    }


    /**
     * Builds the event map with a fixed platform value and adds coordinate only when it is
     * non-empty, then tracks it with the fixed arguments "5" and 1. The other values may be null,
     * because HashMap accepts null values.
     */
    public void reportClickEvent(String subCategory, String eventName, BaseAdUnit unit, String requestID, String is_deeplink, String url, String coordinate) {

        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> taEventValue = new HashMap<String, String>();

        taEventValue.put("sub_category", subCategory);
        taEventValue.put("platform", "sigmob");
        taEventValue.put("is_deeplink", is_deeplink);
        taEventValue.put("target_url", url);
        if (!TextUtils.isEmpty(coordinate)) {
            taEventValue.put("coordinate", coordinate);
        }

        tracker.trackEvent(unit,
                "5", 1, requestID, eventName, taEventValue);
    }

    /**
     * Records the URL that was finally opened under the key final_url, using the same fixed
     * tracking arguments as reportClickEvent.
     */
    public void reportTargetUrl(String eventName, BaseAdUnit unit, String requestID, String url) {

        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> taEventValue = new HashMap<String, String>();
        taEventValue.put("final_url", url);

        tracker.trackEvent(unit,
                "5", 1, requestID, eventName, taEventValue);
    }


    /**
     * Any click type other than companion or video is counted as an end card click. Each case logs
     * an analytics click with is_deeplink "0" and then fires the matching AdTracker event.
     */
    private void dispatchClick(ClickType clickType, BaseAdUnit unit, String url, String coordinate) {
        switch (clickType) {
            case COMPANION_CLICK:
                this.reportClickEvent(EventType.CLICK.getValue(), EventType.COMPANION.getValue(), unit, unit.getAdslot_id(), "0", url, coordinate);
                reportCompanionClick(unit);
                break;
            case VIDEO_CLICK:
                this.reportClickEvent(EventType.CLICK.getValue(), EventType.VIDEO_CLICK.getValue(), unit, unit.getAdslot_id(), "0", url, coordinate);
                reportVideoClick(unit);
                break;
            default:
                this.reportClickEvent(EventType.CLICK.getValue(), EventType.ENDCARD.getValue(), unit, unit.getAdslot_id(), "0", url, coordinate);
                reportEndCardClick(unit);
                break;
        }
    }

    /**
     * Pins the event name to ENDCARD; onClose and onShow pass null for the deep link flag, URL and
     * coordinate.
     */
    private void reportEndCardEvent(String subCategory, BaseAdUnit unit, String requestID, String is_deeplink, String url, String coordinate) {
        this.reportClickEvent(subCategory, EventType.ENDCARD.getValue(), unit, requestID, is_deeplink, url, coordinate);
    }


    /**
     * Fallback path after a deep link fails to open. It reports the click, then resolves and opens
     * the landing page for the browser type, or hands it to the download path otherwise.
     */
    private void handleClick(final Context context, final BaseAdUnit unit, final String eventName, final ClickType clickType, final String coordinate) {

        if (TextUtils.isEmpty(this.landingPageUrl)) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // The macro-processed URL is captured by both resolver callbacks, so the failure branch
        // can still open it.
        final String finalUrl = unit.getMacroCommon().macroProcess(this.landingPageUrl);

        this.reportClickEvent(EventType.CLICK.getValue(), eventName, unit, unit.getAdslot_id(), "1", finalUrl, coordinate);


        // Only the browser type resolves here; any other value, including types routeClick
        // rejects, goes to onClick and the download path.
        if (interactionType == InteractionType.BrowserType.getValue()) {

            // Resolve redirects first, then open the resolved url; on failure fall back to the original url
            UrlResolveListener urlCallback = new UrlResolveListener() {
                @Override
                public void onSuccess(String url) {

                    // The target URL is reported only when the ad does not forbid landing page
                    // parsing.
                    if (!unit.getAd().forbiden_parse_landingpage) {
                        VideoAdInteraction.this.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), url);
                    }

                    // Opens with the application context; any Throwable here turns into onFailure
                    // instead of a crash.
                    try {
                        IntentHelper.openUri(context.getApplicationContext(), Uri.parse(url));
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(String url, Throwable e) {

                    // On a resolve failure, the unresolved finalUrl is reported and opened in
                    // place of the url argument.
                    if (!unit.getAd().forbiden_parse_landingpage) {
                        VideoAdInteraction.this.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), finalUrl);
                    }
                    // Only UriLaunchException is caught in this branch, unlike the Throwable
                    // caught in onSuccess.
                    try {
                        IntentHelper.openUri(context.getApplicationContext(), Uri.parse(finalUrl));
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } catch (UriLaunchException ex) {
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }

            };


            // The result arrives later through urlCallback, so handleClick returns before the
            // listener is notified.
            UrlResolver.resolve(finalUrl, urlCallback);

        } else {
            // onClick reports onSuccess itself once the download starts.
            this.onClick(context, unit, finalUrl, coordinate, clickType);

        }
    }

    /**
     * Changes which route the next routeClick takes, because a non-empty deep link takes priority.
     */
    public void setDeepLinkUrl(String url) {
        this.deepLinkUrl = url;
    }

    public void setListener(AdActionListener listener) {
        this.listener = listener;
    }

    /**
     * Setting this to empty makes routeClick report failure unless a deep link is set.
     */
    public void setLandingPageUrl(String landingpage_url) {
        this.landingPageUrl = landingpage_url;
    }

    public String getLandingPageUrl() {
        return this.landingPageUrl;
    }

    public String getDeepLinkUrl() {
        return this.deepLinkUrl;
    }

    public int getTemplateType() {
        return this.templateType;
    }

    public int getCreativeType() {
        return this.creativeType;
    }


    /**
     * Each of these three methods fires a single AdTracker event for one click source.
     */
    public void reportCompanionClick(BaseAdUnit unit) {
        AdTracker.track(unit, AdTrackEvent.AD_COMPANION_CLICK);
    }

    public void reportEndCardClick(BaseAdUnit unit) {
        AdTracker.track(unit, AdTrackEvent.AD_CLICK);
    }

    public void reportVideoClick(BaseAdUnit unit) {
        AdTracker.track(unit, AdTrackEvent.AD_VIDEO_CLICK);
    }


    /**
     * Stores the context in ContextHolder before routing, then routes the stored landingPageUrl as
     * the click target.
     */
    public void onLandingClick(Context context, String url, ClickType clickType, BaseAdUnit unit, String coordinate) {
        ContextHolder.setContext(context);
        this.routeClick(context, landingPageUrl, clickType, unit, coordinate);

    }

    /**
     * Priority order: a non-empty deep link wins whatever the interactionType, then a non-empty
     * landing page routed by type, else failure. Example: deepLinkUrl empty, landingPageUrl set
     * and DownloadType give onClick.
     */
    public void routeClick(Context context, String url, ClickType clickType, BaseAdUnit unit, String coordinate) {

        if (!TextUtils.isEmpty(this.deepLinkUrl)) {
            // The deep link is macro-processed here, and openLandingPage then lets the URL handler
            // try FOLLOW_DEEP_LINK on it.
            String deepLink = unit.getMacroCommon().macroProcess(this.deepLinkUrl);
            this.openLandingPage(unit, context, deepLink, coordinate, clickType);
        } else if (!TextUtils.isEmpty(this.landingPageUrl)) {

            // Both download types go to onClick with the raw url, and onClick does the macro
            // processing.
            if (interactionType == InteractionType.DownloadType.getValue() || interactionType == InteractionType.DownloadOpenDeepLinkType.getValue()) {
                this.onClick(context, unit, url, coordinate, clickType);


            } else if (interactionType == InteractionType.BrowserType.getValue()) {
                // The browser URL is passed on as given, with no macro processing on this path.
                this.openLandingPage(unit, context, url, coordinate, clickType);
            } else {

                SigmobLog.e("not support interActionType");

                if (listener != null) {
                    listener.onFailure();
                }
            }
        } else {
            SigmobLog.e("landing page is null");
            if (listener != null) {
                listener.onFailure();
            }


        }
    }

    /**
     * Reports the click before the download starts and stores downloadUrl so later onClick calls
     * see the active download. onSuccess fires once the download has been started, not once it
     * completes.
     */
    private void startDownload(final Context context, BaseAdUnit unit, String url, String coordinate, ClickType clickType) {

        this.dispatchClick(clickType, unit, url, coordinate);

        downloadUrl = url;
        DownloadHelper.startDownload(context.getApplicationContext(), url, unit);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Fires the AdTracker click event for the click source first, then lets a URL handler try the
     * about-scheme, browser and deep link actions on targetUrl. The companion event name here is
     * COMPANION_CLICK, while dispatchClick uses COMPANION.
     */
    private void openLandingPage(final BaseAdUnit unit, final Context context, final String targetUrl, final String coordinate, final ClickType clickType) {

        String eventName = null;
        switch (clickType) {
            case COMPANION_CLICK:
                eventName = EventType.COMPANION_CLICK.getValue();
                reportCompanionClick(unit);
                break;
            case VIDEO_CLICK:
                eventName = EventType.VIDEO_CLICK.getValue();
                reportVideoClick(unit);
                break;
            default:
                eventName = EventType.ENDCARD.getValue();
                reportEndCardClick(unit);
                break;
        }

        // A final copy lets the anonymous handler below capture the event name.
        final String finalEventName = eventName;

        // The ad's forbid-parse flag is passed to the handler as well as being checked in each
        // callback.
        new UrlHandlerBuilder()
                .withSupportedUrlActions(UrlAction.IGNORE_ABOUT_SCHEME, UrlAction.OPEN_WITH_BROWSER, UrlAction.FOLLOW_DEEP_LINK)
                .withResultActions(new UrlHandlerListener() {

                    @Override
                    public void onUrlHandlingSucceeded(String url, UrlAction urlAction) {
                        SigmobLog.d("urlHandlingSucceeded: " + urlAction.name() + " url: " + url);

                        if (!unit.getAd().forbiden_parse_landingpage) {
                            VideoAdInteraction.this.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), url);
                        }


                        // A successful deep link is logged with is_deeplink "1" against targetUrl.
                        // Any other successful action is logged as "0" against the handled url,
                        // with a deep link failure also recorded when one was configured.
                        if (UrlAction.FOLLOW_DEEP_LINK == urlAction) {
                            AdTracker.track(unit, AdTrackEvent.AD_OPEN_DEEPLINK);
                            VideoAdInteraction.this.reportClickEvent(EventType.CLICK.getValue(), finalEventName, unit, unit.getAdslot_id(), "1", targetUrl, coordinate);

                        } else {
                            if (!TextUtils.isEmpty(VideoAdInteraction.this.deepLinkUrl)) {
                                AdTracker.track(unit, AdTrackEvent.AD_OPEN_DEEPLINK_FAIL);
                            }

                            VideoAdInteraction.this.reportClickEvent(EventType.CLICK.getValue(), finalEventName, unit, unit.getAdslot_id(), "0", url, coordinate);
                        }

                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onUrlHandlingFailed(String url, UrlAction urlAction) {
                        SigmobLog.d("urlHandlingFailed: " + urlAction.name() + " url: " + url);

                        if (!unit.getAd().forbiden_parse_landingpage) {
                            VideoAdInteraction.this.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), url);
                        }

                        // When the deep link fails, handleClick retries with the landing page and
                        // notifies the listener itself. Any other failed action ends in onFailure.
                        if (UrlAction.FOLLOW_DEEP_LINK == urlAction) {
                            AdTracker.track(unit, AdTrackEvent.AD_OPEN_DEEPLINK_FAIL);

                            // Deep link could not be opened: fall back to the landing page
                            VideoAdInteraction.this.handleClick(context, unit, finalEventName, clickType, coordinate);
                        } else {
                            VideoAdInteraction.this.reportClickEvent(EventType.CLICK.getValue(), finalEventName, unit, unit.getAdslot_id(), "0", url, coordinate);

                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }

                }).withDefaultSettings().withForbiddenParseLandingPage(unit.getAd().forbiden_parse_landingpage).build()
                .handleUrl(context, targetUrl);

    }


    /**
     * Blocks a new download while downloadUrl is still downloading. In that case it shows a toast,
     * swallows any error from showing it, and returns without notifying the listener.
     */
    public void onClick(final Context context, final BaseAdUnit unit, final String url, final String coordinate, final ClickType clickType) {

        if (DownloadHelper.isDownloading(context, downloadUrl)) {
            try {
                Toast.makeText(context, "当前正在努力下载，请稍等", Toast.LENGTH_LONG).show();
            } catch (Throwable thr) {
            }
            return;
        }

        // Macros are expanded before the choice below, so both the conversion request and a direct
        // download use the expanded URL.
        final String finalUrl = unit.getMacroCommon().macroProcess(url);

        // When sub_interaction_type is 1, the URL is sent to a conversion request whose response
        // holds the real download link; otherwise the download starts directly.
        if (unit.getMaterial().sub_interaction_type == 1) {

            // The real download link is fetched from a conversion request before downloading
            ConvertLinkListener convertCallback = new ConvertLinkListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network error is recorded as a DOWNLOAD_START failure and logged.
                    DownloadHelper.reportDownloadFailure(unit, EventType.DOWNLOAD_START.getValue(), error.getMessage());

                    SigmobLog.e(error.getMessage());
                }

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        SigmobLog.d("GDTConvertRequest response " + response);
                        // Only ret 0 counts as success; a missing data, dstlink or clickid field
                        // throws and ends in the catch below.
                        int ret = response.getInt("ret");
                        if (ret == 0) {

                            JSONObject data = response.getJSONObject("data");
                            String dstLink = data.getString("dstlink");
                            String clickId = data.getString("clickid");
                            // The click id is added as the _CLICKID_ macro only when the unit's
                            // macro object is a RewardVideoMacroCommon, so later macroProcess
                            // calls on this unit can fill it in.
                            Object macroCommon = unit.getMacroCommon();
                            if (macroCommon instanceof RewardVideoMacroCommon) {
                                ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_CLICKID_", clickId);
                            }

                            // Downloads dstLink rather than finalUrl, so downloadUrl becomes the
                            // converted link.
                            VideoAdInteraction.this.startDownload(context, unit, dstLink, coordinate, clickType);

                        } else {
                            DownloadHelper.reportDownloadFailure(unit, EventType.DOWNLOAD_START.getValue(), response.toString());
                        }
                    } catch (Throwable thr) {
                        SigmobLog.e(thr.getMessage());
                        DownloadHelper.reportDownloadFailure(unit, EventType.DOWNLOAD_START.getValue(), thr.getMessage());
                    }
                }
            };

            ConvertLinkRequest convertRequest = new ConvertLinkRequest(finalUrl,
                    convertCallback, 1);

            RequestQueue requestQueue = NetworkManager.getRequestQueue();

            // Without a request queue, nothing is sent and the failure is recorded.
            if (requestQueue == null) {
                DownloadHelper.reportDownloadFailure(unit, EventType.DOWNLOAD_START.getValue(), "request queue is null");
                return;
            }

            // The tag lets onClose cancel this request with cancelAll if the ad closes before the
            // response arrives.
            convertRequest.setTag("GDTRequestConvert");
            requestQueue.add(convertRequest);

        } else {
            startDownload(context, unit, finalUrl, coordinate, clickType);
        }

    }

    public InteractionView getView() {
        return this.view;
    }

    /**
     * Cancels any pending conversion request first, so a closed ad does not start a download
     * later. It then records the close with AdTracker and as an end card event.
     */
    public void onClose(Context context, int type, BaseAdUnit unit) {
        ContextHolder.setContext(context);

        RequestQueue requestQueue = NetworkManager.getRequestQueue();
        if (requestQueue != null) {
            requestQueue.cancelAll("GDTRequestConvert");
        }

        AdTracker.track(unit, AdTrackEvent.AD_CLOSE);

        this.reportEndCardEvent(EventType.CLOSE.getValue(), unit, unit.getAdslot_id(), null, null, null);
    }

    /**
     * Records the show with AdTracker and as an end card "show" event, using the given requestID,
     * whereas onClose uses the ad slot id.
     */
    public void onShow(Context context, int newType, BaseAdUnit unit, String requestID) {
        ContextHolder.setContext(context);
        AdTracker.track(unit, AdTrackEvent.AD_SHOW);

        this.reportEndCardEvent("show", unit, requestID, null, null, null);

    }
}
