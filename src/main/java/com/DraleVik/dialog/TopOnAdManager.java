/*
 * Loads and shows banner, rewarded-video and interstitial ads through the AnyThink ATSDK, driven
 * by an ad configuration fetched from the server. The constructor requests that configuration, and
 * its success handler initialises the SDK, sets initSuccess, keeps the ad list and preloads
 * rewarded and interstitial ads. The public play methods require initSuccess, map a placement id
 * to an ad unit id through the ad list, show a loading dialog and start a 16-second
 * AdCountDownTimer whose single callback reports timeouts and failures. SDK callbacks go to the
 * current IOnAdListener and to AdClickTracker, and share the preload cache and several per-request
 * flags.
 */
package com.DraleVik.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.DraleVik.config.AppConfig;
import com.DraleVik.common.IOnAdListener;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.AdConfigResponse;
import com.DraleVik.remote.bean.AdInfo;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.UserManager;
import com.DraleVik.wight.Loading.LoadingDialog;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.network.toutiao.TTRewardedVideoSetting;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TopOnAdManager
{
	/**
	 * Rewarded ad built by the latest playInspireAd call that did not play from the cache.
	 * configureRewardSetting and the listeners created by playInspireAd read this field when they
	 * run, so after a newer call they act on the newer object.
	 */
	ATRewardVideoAd rewardVideoAd;
	
	public static final String TAG = "TopOnUtil";
	/**
	 * Receives show, click, close, error and reward events. Each callback null-checks it and reads
	 * it when the event fires, so replacing it through setAdListener also redirects ads that are
	 * already loading or playing.
	 */
	private IOnAdListener adListener = null;
	/**
	 * Built in the constructor, set to null after each dismiss in dismissLoadingDialog, and
	 * rebuilt on demand by showLoadingDialog.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * Set true only in the config onNext, after ATSDK.init. While it is false, the three play
	 * methods toast and return, and isReadyAtPlacementId returns false.
	 */
	private boolean initSuccess = false;//SDK初始化是否成功
	/**
	 * Assigned only from a successful config response and read by the play methods to map a
	 * placement id to an ad unit id; it stays null when the response carries no list.
	 */
	private List<AdInfo> adInfoList = null;//存放广告信息的列表
	/**
	 * The constructor's activity, used for application contexts, the loading dialog and preloaded
	 * ads. The play methods build their ads with their own activity parameter, which shadows this
	 * field inside them; showLoadingDialog refills it from JoySdk when it is null.
	 */
	private Activity activity = null;


	/**
	 * Any exception during setup is printed and not rethrown. initSuccess becomes true only when
	 * the config response arrives, and until then every play request is refused with a toast.
	 */
	public TopOnAdManager(Activity activity, IOnAdListener listener){
		try{

			this.activity = activity;
			// Cancelable with the back key but not by touching outside the dialog; the theme id is
			// looked up by name through ResourceHelper.
			this.loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
					.setTheme(ResourceHelper.getResourceId(activity.getApplicationContext(),"JoyGame_Dialog_theme","style"))
					.build();
			this.loadingDialog.setCanceledOnTouchOutside(false);
			this.loadingDialog.setCancelable(true);
			this.adListener = listener;
			// Must be created before fetchAdParameters runs, because that method adds the config
			// request's subscription to it.
			subscriptions = new CompositeSubscription();
			//初始化TopOn广告sdk
			fetchAdParameters(activity);

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Handles three cases. A built dialog that is not showing is shown unless the activity is
	 * finishing. A null dialog, as left by dismissLoadingDialog, is rebuilt and shown. A dialog
	 * already showing is left alone. A null activity is first replaced by JoySdk's current
	 * activity, and any exception is only printed.
	 */
	private void showLoadingDialog(){
		if(activity == null)
		{
			activity = JoySdk.getInstance().currentActivity;
		}

		try
		{	
			if(this.loadingDialog != null && !this.loadingDialog.isShowing())
			{
				if(!activity.isFinishing())
				{
					this.loadingDialog.show();
				}
			}
			else if(this.loadingDialog == null && activity != null)
			{
				this.loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
						.setTheme(ResourceHelper.getResourceId(activity.getApplicationContext(),"JoyGame_Dialog_theme","style"))
						.build();
				this.loadingDialog.setCanceledOnTouchOutside(false);
				this.loadingDialog.setCancelable(true);
				this.loadingDialog.show();
			}
			
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the dismiss to the activity's UI thread through runOnUiThread, and does nothing when
	 * activity is null. Clearing the field after the dismiss is what makes showLoadingDialog
	 * rebuild the dialog on the next request.
	 */
	private void dismissLoadingDialog(){
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
	
						if(loadingDialog !=null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}
			        }
			    });
			 
		}
	}

	/**
	 * 切换广告回调
	 */
	public void setAdListener(IOnAdListener listener){
		// A null argument is ignored, so the previous listener stays in place.
		if(listener != null){
			adListener = listener;
		}
	}
	
	/**
	 * Holds the subscription of the config request; the shown code only ever adds to it.
	 */
	private CompositeSubscription subscriptions;
	//从服务器获取广告配置信息
	private void fetchAdParameters(final Activity activity){

		// Requests the ad configuration. It is called only from the constructor, so a failed
		// response only logs, leaves initSuccess false and is not retried here. Errors while
		// building the request are logged as well.
		try{
			// RequestEncryptor.encrypt receives the minimal request parameters and the full config
			// URL, built as baseUrl plus adConfigPath.
			String encryptData = RequestEncryptor.encrypt(RequestParams.minimalParams(), AppConfig.baseUrl+AppConfig.adConfigPath);
			Subscription subscription = ApiClient.getInstance().adConfig(encryptData, new ApiObserver(false, activity.getApplicationContext(), new ResponseCallback<String>() {

				@Override
				public void onError(String message) {
					//获取广告配置失败
					Log.e(TAG, "onError: fetchAdParametersFailed,message is[ " + message + " ]");
					initSuccess = false;
					
				}

				@Override
				public void onNext(String result) {

					try {
						Log.e(TAG, "onNext: ad config received");
						Gson gson = new Gson();
						// Success requires a non-null data block whose code is 1, plus a non-empty
						// appId and appKey. For example, code 1 with an empty appKey returns
						// before ATSDK.init, so initSuccess stays false and each play request
						// shows the init-failure toast.
						AdConfigResponse adConfigResponse = gson.fromJson(result, AdConfigResponse.class);
						AdConfigResponse.AdConfigData data = adConfigResponse.getData();
						if(data != null && data.getCode() == 1) {
							String appId  = data.getAppId();
							String appKey = data.getAppKey();
							if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
								return;
							}
							//初始化TopOnSDK
							ATSDK.init(activity.getApplicationContext(), appId, appKey);
							//设置网络日志调试
							ATSDK.setNetworkLogDebug(AppConfig.topOnDebug);
							
							// Set before the list check, so a response without an ad list still
							// counts as initialised while adInfoList stays null.
							initSuccess = true;
							//获取广告列表
							if (data.getAdInfoList() != null) {
								adInfoList = data.getAdInfoList();
								Log.i(TAG, "ad infoList:" + adInfoList.toString());
								// Preloading starts only here, right after the list has been
								// stored.
								preLoadAds();
							}
						}
					}catch(Exception ex){
						// Parse and init errors are only logged. An exception thrown before
						// initSuccess is set leaves it false.
						Log.e(TAG, "Exception: [ " + ex.getMessage() + " ]");
					}
				}
			}));
			subscriptions.add(subscription);
		}catch(Exception ex){
			Log.e(TAG, "fetchAdParameters: Exception = " + ex.getMessage());
		}
	}

	/**
	 * Returns true only when the reported network type equals WIFI, ignoring case, and CommonUtils
	 * reports the network as available. The rewarded close callbacks use it to decide whether to
	 * reload.
	 */
	private boolean isWifiConnected(){
		String connectedNetworkType = CommonUtils.getNetworkType(activity.getApplicationContext());
		if(!TextUtils.isEmpty(connectedNetworkType) && connectedNetworkType.equalsIgnoreCase("WIFI")) {
			try {
				if(CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
					return true;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		return false;
	}

	//预加载广告
	private void preLoadAds(){
		// Does nothing for a null or empty list. On WIFI, entries are preloaded whatever their
		// enabled flag, but only while the network is available. On any other network type, only
		// entries with enabled equal to 1 are preloaded. In both branches entries with an empty
		// unit id are skipped, type 1 goes to preLoadRewardAd, type 2 to preLoadInsertAd, and
		// other types are ignored.
		if(adInfoList != null && adInfoList.size() > 0){
			String connectedNetworkType = CommonUtils.getNetworkType(activity.getApplicationContext());
			// A WIFI type with the network unavailable preloads nothing, because the else branch
			// covers only non-WIFI types.
			if(!TextUtils.isEmpty(connectedNetworkType) && connectedNetworkType.equalsIgnoreCase("WIFI")){
				try {
					if(CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
						for (AdInfo adInfo : adInfoList){
							String adUnitId = adInfo.getAdUnitId();
							if(!TextUtils.isEmpty(adUnitId)){
								String placementId = adInfo.getPlacementId();
								int adType = adInfo.getAdType();
								switch (adType){
									case 1:
										//激励广告预加载
										preLoadRewardAd(adUnitId,placementId);
										break;
									// Each type 2 entry replaces atInterstitial, so after the loop
									// only the last type 2 entry's interstitial is kept.
									case 2:
										//插屏广告预加载
										preLoadInsertAd(adUnitId);
										break;
									default:
										break;
								}
							}
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			} else {
				for (AdInfo adInfo : adInfoList){
					if(adInfo.getEnabled() == 1){
						String adUnitId = adInfo.getAdUnitId();
						if(!TextUtils.isEmpty(adUnitId)){
							String placementId = adInfo.getPlacementId();
							int adType = adInfo.getAdType();
							switch (adType){
								case 1:
									preLoadRewardAd(adUnitId,placementId);
									break;
								case 2:
									preLoadInsertAd(adUnitId);
									break;
								default:
									break;
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Maps a placement id to a rewarded ad. An entry is added when a preload finishes loading or
	 * when a closed ad is reloaded on WIFI. It is removed when playInspireAd plays it or finds it
	 * not ready. A later ad for the same placement id overwrites the earlier one.
	 */
	private HashMap<String,ATRewardVideoAd> preLoadRewardAds = new HashMap<>();
	/**
	 * The single interstitial shared by preLoadInsertAd and playInsertAd; both may replace it with
	 * a new object.
	 */
	private ATInterstitial atInterstitial;
	//预加载激励视频广告
	private void preLoadRewardAd(String adUnitId,final String placementId){
		
		// The ad enters preLoadRewardAds only once onRewardedVideoAdLoaded fires, so a preload
		// still in progress is invisible to playInspireAd and isReadyAtPlacementId. This listener
		// handles the whole life of the ad, including when playInspireAd later shows it from the
		// cache.
		try {

			if (activity == null) {
				return;
			}
			final ATRewardVideoAd rewardVideo = new ATRewardVideoAd(activity, adUnitId);
			// The uid comes from UserManager's current user. If getting it throws, the catch below
			// only logs and no preload happens for this unit.
			rewardVideo.setUserData(UserManager.getInstance().getUser().getUid(),"");
			TTRewardedVideoSetting setting = new TTRewardedVideoSetting();
			setting.setRequirePermission(true);
			// The setting is registered under key 15, the same key configureRewardSetting uses for
			// fresh rewarded ads.
			rewardVideo.addSetting(15,setting);
			rewardVideo.setAdListener(new ATRewardVideoListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdLoaded");
					preLoadRewardAds.put(placementId,rewardVideo);
				}

				@Override
				public void onRewardedVideoAdFailed(AdError adError) {
					// A load failure is only logged and no cache entry is added, so playInspireAd
					// falls back to a fresh load for this placement.
					Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdFailed error:" + adError.printStackTrace());
				}

				@Override
				public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
					try {
						Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayStart");
						if (adListener != null) {
							adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Inspire);
						} else {
							Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdPlayStart: mOnAdListener == null");
						}
						// The numeric event codes sent to trackAdClick match those that
						// playInspireAd's listener uses for the same events: 7 for start, 3 for
						// failure, 4 for close, 6 for click and 5 for reward.
						AdClickTracker.getInstance().trackAdClick(placementId,"激励广告",7,"开始播放预加载的激励视频，回调类：" + (adListener != null));
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
					Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayEnd");

				}

				@Override
				public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
					try {
						if (adError != null) {
							Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayFailed error:" + adError.printStackTrace());
						}
						if(adListener !=null){
							if(adError != null){
								adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire,adError.printStackTrace());
							}else{
								adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire,"播放失败！");
							}
						}else{
							Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdPlayFailed: mOnAdListener == null");
						}

						// Turns the SDK description into user-facing text. An empty one becomes
						// the generic failure text, one containing "is loading" becomes the
						// loading text, one containing "Return Ad is empty" becomes the missing-ad
						// text, and any other is kept as is. For example, "Ad is loading" yields
						// the loading text. Here the result only goes into the tracking record.
						String desc = "广告加载失败了，请稍后重试...";
						if(adError != null){
							desc = adError.getDesc();
							if(TextUtils.isEmpty(desc)){
								desc = "广告加载失败了，请稍后重试...";
							}
							if(desc.contains("is loading")) {
								desc = "广告正在加载中，请稍等...";
							}else if(desc.contains("Return Ad is empty")){
								desc = "广告不见了，请重试...";
							}
						}

						AdClickTracker.getInstance().trackAdClick(placementId,"激励广告",3,"预加载激励视频播放失败，回调类：" + (adListener != null) + ",desc:" + desc);
					}catch (Exception ex){
						ex.printStackTrace();
						}
				}

				@Override
				public void onRewardedVideoAdClosed(ATAdInfo entity) {
					try {
						Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdClosed ");
						if (adListener != null) {
							adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Inspire);
						} else {
							Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdClosed: mOnAdListener == null");
						}
						AdClickTracker.getInstance().trackAdClick(placementId,"激励广告",4,"关闭预加载激励视频，回调类：" + (adListener != null));
						// On WIFI, the same object reloads through this listener and is put back
						// into the map at once, before the load completes. While it is not ready,
						// isReadyAtPlacementId reports false, and playInspireAd destroys it and
						// loads a fresh ad.
						if(isWifiConnected()){
							rewardVideo.load();
							preLoadRewardAds.put(placementId,rewardVideo);
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
					try {
						Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayClicked");
						if (adListener != null) {
							adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Inspire);
						} else {
							Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdPlayClicked: mOnAdListener == null");
						}
						AdClickTracker.getInstance().trackAdClick(placementId,"激励广告",6,"预加载激励视频，点击广告，回调类：" + (adListener != null));
					}catch (Exception ex){
						ex.printStackTrace();
					}

				}

				@Override
				public void onReward(ATAdInfo entity) {
					try {
						Log.i("TopOnUtil-inspire", "preLoadRewardAd-onReward");
						AdClickTracker.getInstance().trackAdClick(placementId,"激励广告",5,"预加载激励视频，回调奖励接口，回调类：" + (adListener != null));
						if (adListener != null) {
							adListener.onStimulateSuccess(IOnAdListener.Ad_Type.Ad_Type_Inspire);
						} else {
							Log.i(TAG, "preLoadRewardAd-onReward: mOnAdListener == null");
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
			rewardVideo.load();
		}catch (Exception ex){
			Log.e(TAG, "preLoadRewardAd: Exception = " + ex.getMessage() );
		}
	}
	//预加载插屏广告
	private void preLoadInsertAd(String adUnitId){
		// Loads an interstitial in the background without showing it; playInsertAd shows it later
		// if isAdReady is true. Load and video errors reach adListener as insert errors, while
		// loaded, video start and video end events are only logged.
		try {

			if (activity == null) {
				return;
			}
			if (atInterstitial != null) {
				atInterstitial = null;
			}
			atInterstitial = new ATInterstitial(activity, adUnitId);
			atInterstitial.setAdListener(new ATInterstitialListener() {
				@Override
				public void onInterstitialAdLoaded() {
					Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdLoaded");

				}

				@Override
				public void onInterstitialAdLoadFail(AdError adError) {
					try {
						Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdLoadFail");
						if (adListener != null) {
							// AdError.printStackTrace() returns the error as a String, and that
							// string is what adListener receives.
							adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, adError.printStackTrace());
						}
					}catch (Exception ex){
						ex.printStackTrace();
						}
				}

				@Override
				public void onInterstitialAdClicked(ATAdInfo entity) {
					Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdClicked");
					if (adListener != null) {
						adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Insert);
					}
				}

				@Override
				public void onInterstitialAdShow(ATAdInfo entity) {
					Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdShow");
					if (adListener != null) {
						adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Insert);
					}
				}

				@Override
				public void onInterstitialAdClose(ATAdInfo entity) {
					Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdClose");
					if (adListener != null) {
						adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Insert);
					}
				}

				@Override
				public void onInterstitialAdVideoStart(ATAdInfo entity) {
					Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdVideoStart");

				}

				@Override
				public void onInterstitialAdVideoEnd(ATAdInfo entity) {
					Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdVideoEnd");

				}

				@Override
				public void onInterstitialAdVideoError(AdError adError) {
					try {
						Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdVideoError");
						if (adListener != null) {
							adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert,adError.printStackTrace());
						}
					}catch (Exception ex){
						ex.printStackTrace();
						}
				}
			});
			atInterstitial.load();
		}catch (Exception ex){
			Log.e(TAG, "preLoadInsertAd: Exception = " + ex.getMessage());
		}
	}

	private void checkActivity(String position){
		if(activity == null){

		}
	}

	//播放横幅广告
	public void playBannerAd(final Activity activity,final String placementId){
		// Looks up the ad unit id for the placement and falls back to the placement id itself. For
		// example, placement "p1" with an entry whose unit id is "u9" loads "u9", while an unknown
		// placement loads "p1" as the unit id. The 16-second timer, onBannerLoaded and
		// onBannerFailed all end in the same timeout callback, which decides whether the empty
		// container stays.
		try{
			if(!initSuccess){
				ToastUtil.showToast(activity,"广告初始化未成功，请重启游戏后再试");
				return;
			}

			String bannerUnitId = placementId;
			// adInfoList must be non-null here. A null list throws before the container is added,
			// and the request ends with a log line.
			for (AdInfo adInfo:adInfoList){
				if(adInfo.getPlacementId().equals(placementId)){
					bannerUnitId = adInfo.getAdUnitId();
					break;
				}
			}
			//获取最上层视图
			final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			//创建轻量级容器
			final ViewGroup group = new FrameLayout(activity.getApplicationContext());
			// The container is 120 dp high across the full width at the top of the decor view. It
			// is added before the load and removed when the load fails or times out, or in onBannerClose.
			final FrameLayout.LayoutParams layoutParams = new  FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(activity.getApplicationContext(),120.0F));
			layoutParams.gravity = Gravity.TOP;
			group.setLayoutParams(layoutParams);
			// The container is attached directly to the window's decor view, so it overlays the
			// activity's content instead of joining its layout.
			decorView.addView(group);
                
			final ATBannerView bannerView = new ATBannerView(activity);
			bannerView.setUnitId(bannerUnitId);
			bannerView.loadAd();

			// The dialog is shown after the load has been requested, and only the timer callback
			// closes it.
			showLoadingDialog();

			// start() returns CountDownTimer, hence the cast. The countdown lasts 16 seconds with
			// one-second ticks, and onTick sets the timeout text during the first 10 seconds.
			final AdCountDownTimer timer = (AdCountDownTimer) new AdCountDownTimer(16 * 1000, 1000, new AdTimerCallback() {
				@Override
				public void onTimeout(AdCountDownTimer timer) {
					// bannerLoaded is a shared field. It is reset here so that the next banner
					// call starts as not loaded. A banner that has not loaded leaves no empty container.
					dismissLoadingDialog();
					if(!bannerLoaded){
						ToastUtil.showToast(activity,timer.getMessage());
						decorView.removeView(group);
					}
					bannerLoaded = false;
				}
			}).start();

			bannerView.setBannerAdListener(new ATBannerListener() {
				@Override
				public void onBannerLoaded() {
					try {
						Log.i("TopOnUtil-banner", "onBannerLoaded");
						if (group != null && bannerView != null) {
							// The banner view is attached only once loaded, reusing the
							// container's layoutParams object. bannerLoaded must be set before
							// finishTimerWithError so that the callback keeps the container.
							group.addView(bannerView, layoutParams);
							bannerLoaded = true;
						}
						finishTimerWithError(timer,null);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void onBannerFailed(AdError adError) {
					try {
						Log.i("TopOnUtil-banner", "onBannerFailed：" + adError.printStackTrace());
						if (adListener != null) {
							adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Banner, adError.printStackTrace());
						}
						// With bannerLoaded false, the callback run by finishTimerWithError toasts
						// the mapped error text and removes the container. If the timer has
						// already finished, neither happens.
						bannerLoaded = false;
						finishTimerWithError(timer, adError);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void onBannerClicked(ATAdInfo entity) {
					try {
						Log.i("TopOnUtil-banner", "onBannerClicked");
						if (adListener != null) {
							adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Banner);
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void onBannerShow(ATAdInfo entity) {
					try {
						Log.i("TopOnUtil-banner", "onBannerShow");
						if (adListener != null) {
							adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Banner);
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void onBannerClose(ATAdInfo entity) {
					try {
						Log.i("TopOnUtil-banner", "onBannerClose");
						if (decorView != null && group != null) {
							decorView.removeView(group);
						}
						if (adListener != null) {
							adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Banner);
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void onBannerAutoRefreshFail(AdError adError) {

				}

				@Override
				public void onBannerAutoRefreshed(ATAdInfo adInfo) {

				}
			});

		}catch (Exception ex){
			Log.e(TAG, "playBannerAd: Exception = " + ex.getMessage());
		}


	}
	/**
	 * Set true in onBannerLoaded, and cleared in onBannerFailed and by the banner timeout
	 * callback.
	 */
	private boolean bannerLoaded = false;

	//加载倒计时
	class AdCountDownTimer extends CountDownTimer {

		/**
		 * The text the timeout callback toasts. onTick sets the timeout text, and setMessage
		 * replaces it with a mapped SDK error.
		 */
		private String message;
		private AdTimerCallback callback;
		/**
		 * Copy of the total duration, kept because onTick needs it to compute the elapsed time.
		 */
		private long millisInFuture;
		/**
		 * Set once the callback has run and never reset, so each timer object serves exactly one
		 * request.
		 */
		private boolean finished = false;

		/**
		 *
		 * @param millisInFuture 广告加载超时时间
		 * @param countDownInterval 间隔
		 * @param callback 回调
		 */
		public AdCountDownTimer(long millisInFuture, long countDownInterval,AdTimerCallback callback) {
			super(millisInFuture, countDownInterval);
			this.callback = callback;
			this.millisInFuture = millisInFuture;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i(TAG, "onTick: millisUntilFinished = " + millisUntilFinished);
			Log.i(TAG, "onTick: millisInFuture = " + millisInFuture);
			// Elapsed time is millisInFuture minus millisUntilFinished. With 16000 ms in total, a
			// tick at 15000 ms left (1000 ms elapsed) sets the timeout text, while a tick at 5000
			// ms left (11000 ms elapsed) leaves it as it was. If the timer is ended before its
			// first tick, message is still null.
			if(millisInFuture - millisUntilFinished <= 10 * 1000 ){
				message = "广告加载超时，请确保网络顺畅并重试...";
			}
		}

		public void setMessage(String message){
			this.message = message;
		}

		public String getMessage(){
			return message;
		}

		@Override
		public void onFinish() {
			// Stops further ticks when finishTimerWithError calls onFinish before the countdown
			// has run out.
			cancel();
			// The callback runs once, whether the countdown or an ad callback finishes first.
			if(callback != null && !finished){
				finished = true;
				callback.onTimeout(this);
			}
		}
	}

	/**
	 * Implemented once per play request, to decide what to toast and what to clean up when that
	 * request ends.
	 */
	interface AdTimerCallback{
		void onTimeout(AdCountDownTimer timer);
	}

	
	
	//激励广告是否加载成功并播放
	private boolean inspireAdPlayed = false;
	/**
	 * Set only when the toasted message is the timeout text, not for mapped SDK errors.
	 */
	private boolean loadAdTimeOut = false;//是否加载超时
	//重新加载激励视频广告
	private boolean reloadRewardVideo = false;

	/**
	 * Makes the request's timeout callback run now. With an error, it first stores the mapped
	 * description as the message: empty gives the generic failure text, "is loading" gives the
	 * loading text, "Return Ad is empty" gives the missing-ad text, and anything else is kept
	 * verbatim. A null timer does nothing, and exceptions are only printed.
	 */
	private void finishTimerWithError(AdCountDownTimer timer,AdError adError){
		if (timer != null) {
			try {
				if(adError != null){
					String desc = adError.getDesc();
					if(TextUtils.isEmpty(desc)){
						desc = "广告加载失败了，请稍后重试...";
					}
					if(desc.contains("is loading")){
						desc = "广告正在加载中，请稍等...";
					}else if(desc.contains("Return Ad is empty")) {
						desc = "广告不见了，请重试...";
					}
					timer.setMessage(desc);
				}
				// Runs the timeout callback right away instead of waiting for the countdown. It
				// runs once per timer, so a load that completes after the countdown ended does not
				// run it again. With a null adError the message is left as the ticks set it.
				timer.onFinish();
				timer.cancel();
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}
    
    //播放激励广告
    public void playInspireAd(final Activity activity,final String placementId){
    	// Has two paths. A ready cached preload for this placement is shown and removed from the
    	// cache, with no dialog or timer, and its preload listener reports its events. Otherwise a
    	// new ad is built for the mapped unit id and loaded under a 16-second timer, and
    	// onRewardedVideoAdLoaded shows it.
    	try {
			if(!initSuccess){
				ToastUtil.showToast(activity,"广告初始化未成功，请重启游戏后再试");
				return;
			}
			if(preLoadRewardAds != null && preLoadRewardAds.values().size() > 0){
				Log.i(TAG, "playInspireAd: preLoadInspireView.size = " + preLoadRewardAds.size() + ",placementId = " + placementId);
				ATRewardVideoAd cachedAd = preLoadRewardAds.get(placementId);
				if(cachedAd != null ){
					if(cachedAd.isAdReady()){
						Log.i(TAG, "playInspireAd: 从缓存对象中播放 ...");
						cachedAd.show();
						// Removed after the show, so the next request for this placement loads
						// afresh unless the preload close callback puts it back on WIFI.
						preLoadRewardAds.remove(placementId);
						Log.i(TAG, "playInspireAd2: preLoadInspireView.size = " + preLoadRewardAds.size() + ",placementId = " + placementId);
						return;
					}else{
						// A cached ad that is not ready is destroyed, and the request continues to
						// a fresh load below.
						cachedAd.onDestory();
						preLoadRewardAds.remove(placementId);
					}
				}
			}
			// Same placement-to-unit lookup as playBannerAd, falling back to the placement id.
			String rewardUnitId = placementId;
			for (AdInfo adInfo:adInfoList){
				if(adInfo.getPlacementId().equals(placementId)){
					rewardUnitId = adInfo.getAdUnitId();
					break;
				}
			}

			// The flags are reset per request. inspireAdPlayed decides whether the timeout shows
			// a toast.
			reloadRewardVideo = false;
            // Set true again when the fresh ad is shown or finishes playing.
            inspireAdPlayed = false;
            loadAdTimeOut = false;
            // configureRewardSetting reads this field, so it must run after this assignment; on a
            // first request the field would otherwise still be null.
            rewardVideoAd = new ATRewardVideoAd(activity, rewardUnitId);
            String uid = UserManager.getInstance().getUser().getUid();
            rewardVideoAd.setUserData(uid,"");
			configureRewardSetting();
			final AdCountDownTimer timer = (AdCountDownTimer) new AdCountDownTimer(16 * 1000, 1000, new AdTimerCallback() {
				@Override
				public void onTimeout(AdCountDownTimer timer) {
					Log.i(TAG, "onFinish: isInspireAdLoadSuccessAndPlay = " + inspireAdPlayed);
					dismissLoadingDialog();
					// Worked case: no load within 16 seconds leaves inspireAdPlayed false and the
					// message as the timeout text. The user gets the toast, loadAdTimeOut is set,
					// tracking code 2 is sent and adListener gets an error. A mapped SDK error
					// only produces the toast.
					if(!inspireAdPlayed ) {
						String message = timer.getMessage();
						ToastUtil.showToast(activity, message);
						if(!TextUtils.isEmpty(message) && message.contains("广告加载超时")){
							// Once set, a rewarded load that completes later is not shown (see
							// onRewardedVideoAdLoaded). The play, end, close, click and reward
							// callbacks and the next play request reset this flag.
							loadAdTimeOut = true;
							AdClickTracker.getInstance().trackAdClick(placementId, "激励广告", 2, "加载激励视频超时，回调类：" + (adListener != null));
							if (adListener != null) {
								adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, "广告加载超时！！");
							}
						}
					}
					inspireAdPlayed = false;
				}
			}).start();

            final ATRewardVideoListener aTRewardVideoListener = new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    try {
                        Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdLoaded , isLoadAdTimeOut = " + loadAdTimeOut + ", isReLoadRewardVideo = " + reloadRewardVideo);
						// Shows the ad only for the first load of this request: not after a
						// timeout, and not when the load comes from the WIFI reload started in
						// onRewardedVideoAdClosed.
						if(rewardVideoAd.isAdReady() &&  !loadAdTimeOut && !reloadRewardVideo ) {
							loadAdTimeOut = false;
							rewardVideoAd.show();
							inspireAdPlayed = true;
                        }
						// A reload leaves the ad cached for the next playInspireAd and leaves the
						// finished timer alone. reloadRewardVideo is set only in
						// onRewardedVideoAdClosed and cleared at the start of the next
						// playInspireAd.
						if(reloadRewardVideo){
							return;
						}
						// When the ad was shown, the callback only closes the dialog. If isAdReady
						// was false, the callback toasts the current message, which after any tick
						// is the timeout text.
						finishTimerWithError(timer,null);
					}catch (Exception ex){
						ex.printStackTrace();
						}
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    try {
                        if (adError != null) {
                            Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdFailed error:" + adError.printStackTrace());
                        }
                        if (adListener != null) {
                            if (adError != null) {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, adError.printStackTrace());
                            } else {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, "播放失败");
                            }
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdFailed: mOnAdListener == null");
                        }

                        String desc = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            desc = adError.getDesc();
                            if (TextUtils.isEmpty(desc)) {
                                desc = "广告加载失败了，请稍后重试...";
                            }
                            if (desc.contains("is loading")) {
                                desc = "广告正在加载中，请稍等...";
                            } else if (desc.contains("Return Ad is empty")) {
                                desc = "广告不见了，请重试...";
                            }
                        }
                        AdClickTracker.getInstance().trackAdClick(placementId, "激励广告", 3, "加载激励视频没返回，回调类：" + (adListener != null) + ",desc:" + desc);
                        // Cleared so that the timer callback toasts the mapped error text that
                        // finishTimerWithError stores.
                        inspireAdPlayed = false;
                        finishTimerWithError(timer, adError);
                    }catch (Exception ex){
                    	ex.printStackTrace();
						}
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    loadAdTimeOut = false;
                    try {
                        Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayStart");
                        if (adListener != null) {
                            adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdPlayStart: mOnAdListener == null");
                        }
                        AdClickTracker.getInstance().trackAdClick(placementId,"激励广告",7,"开始播放激励视频，回调类：" + (adListener != null));
                    }catch (Exception ex){
						ex.printStackTrace();
						}
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
					loadAdTimeOut = false;
                    // Marks the request as played, so a timer that has not yet finished shows no
                    // toast.
                    inspireAdPlayed = true;
                    Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayEnd");
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    try {
                        if (adError != null) {
                            Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayFailed error:" + adError.printStackTrace());
                        }
                        if (adListener != null) {
                            if (adError != null) {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, adError.printStackTrace());
                            } else {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, "播放失败");
                            }
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdPlayFailed: mOnAdListener == null");
                        }

                        String desc = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            desc = adError.getDesc();
                            if (TextUtils.isEmpty(desc)) {
                                desc = "广告加载失败了，请稍后重试...";
                            }
                            if (desc.contains("is loading")) {
                                desc = "广告正在加载中，请稍等...";
                            } else if (desc.contains("Return Ad is empty")) {
                                desc = "广告不见了，请重试...";
                            }
                        }
                        AdClickTracker.getInstance().trackAdClick(placementId, "激励广告", 3, "激励视频播放失败，回调类：" + (adListener != null) + ",desc:" + desc);
                        inspireAdPlayed = false;
                        finishTimerWithError(timer, adError);
                    }catch (Exception ex){
						ex.printStackTrace();
						}
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
					loadAdTimeOut = false;
                    try {
						Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdClosed ");
                        if (adListener != null) {
                            adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdClosed: mOnAdListener == null");
                        }
                        AdClickTracker.getInstance().trackAdClick(placementId, "激励广告", 4, "关闭激励视频，回调类：" + (adListener != null));
                        if(isWifiConnected()){
							// Marks the coming load as a reload, so onRewardedVideoAdLoaded
							// neither shows it nor touches the timer. The object is cached at once
							// and plays from the cache on a later request once it is ready.
							reloadRewardVideo = true;
                            rewardVideoAd.load();
                            preLoadRewardAds.put(placementId, rewardVideoAd);
                        }
                    }catch (Exception ex){
						ex.printStackTrace();
						}
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
					loadAdTimeOut = false;
                    try {
						Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayClicked");
                        if (adListener != null) {
                            adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdPlayClicked: mOnAdListener == null");
                        }
                        AdClickTracker.getInstance().trackAdClick(placementId, "激励广告", 6, "激励视频，点击广告，回调类：" + (adListener != null));
                    }catch (Exception ex){
						ex.printStackTrace();
						}
                }

                @Override
                public void onReward(ATAdInfo entity) {
					loadAdTimeOut = false;
                    try {
						Log.i("TopOnUtil-inspire", "playInspireAd-onReward");
                        AdClickTracker.getInstance().trackAdClick(placementId, "激励广告", 5, "播放激励视频，回调奖励接口，回调类：" + (adListener != null));
                        if (adListener != null) {
                            adListener.onStimulateSuccess(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onReward: mOnAdListener == null");
                        }
                    }catch (Exception ex){
						ex.printStackTrace();
						}
                }
            };
            
        	rewardVideoAd.setAdListener(aTRewardVideoListener);
        	rewardVideoAd.load();

        	showLoadingDialog();
    	}catch (Exception ex){
			ex.printStackTrace();
    		Log.e(TAG, "playInspireAd: Exception = " + ex.getMessage());
    		}
    }

	/**
	 * 配置头条激励广告功能
	 */
	private void configureRewardSetting(){
		// Uses the same key, 15, as preLoadRewardAd.
		TTRewardedVideoSetting setting = new TTRewardedVideoSetting();
		setting.setRequirePermission(true);
		rewardVideoAd.addSetting(15,setting);
	}
    
    //播放插屏广告
    public void playInsertAd(final Activity activity,String placementId){
    	// A ready interstitial, whether preloaded or left from an earlier request, is shown at
    	// once and reports through whichever listener it was created with. One that is not ready
    	// is dropped, and a new one is loaded for the mapped unit id under a 16-second timer and
    	// shown from onInterstitialAdLoaded.
    	try {
    		if(!initSuccess){
				ToastUtil.showToast(activity,"广告初始化未成功，请重启游戏后再试");
				return;
			}
    		if(atInterstitial != null){
				if(atInterstitial.isAdReady()){
					atInterstitial.show();
					return;
				}else{
					atInterstitial = null;
				}
			}
				String interstitialUnitId = placementId;
				for (AdInfo adInfo:adInfoList){
					if(adInfo.getPlacementId().equals(placementId)){
						interstitialUnitId = adInfo.getAdUnitId();
						break;
					}
				}
				// Reset per request, so the timer callback toasts unless this request's ad gets
				// shown.
				interstitialPlayed = false;
				atInterstitial = new ATInterstitial(activity,interstitialUnitId);
				final AdCountDownTimer timer = (AdCountDownTimer) new AdCountDownTimer(16 * 1000, 1000, new AdTimerCallback() {
					@Override
					public void onTimeout(AdCountDownTimer timer) {
						dismissLoadingDialog();
						if(!interstitialPlayed ){
							ToastUtil.showToast(activity,timer.getMessage());
						}
						interstitialPlayed = false;
					}
				}).start();
				ATInterstitialListener atInterstitialListener = new ATInterstitialListener() {
					@Override
					public void onInterstitialAdLoaded() {
						try {
							Log.i("TopOnUtil-insert", "onInterstitialAdLoaded");
							// interstitialPlayed is set after the show, so the callback run by
							// finishTimerWithError closes the dialog without a toast. If the ad is
							// not ready, the callback toasts the current message.
							if (atInterstitial.isAdReady()) {
								atInterstitial.show();
								interstitialPlayed = true;
							}
							finishTimerWithError(timer,null);
						}catch (Exception ex){
							ex.printStackTrace();
							}
					}

					@Override
					public void onInterstitialAdLoadFail(AdError adError) {
						try {
							Log.i("TopOnUtil-insert", "onInterstitialAdLoadFail");
							if (adListener != null) {
								adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, adError.printStackTrace());
							}
							interstitialPlayed = false;
							// Hands the mapped error text to the timer callback, which toasts it
							// because interstitialPlayed is false.
							finishTimerWithError(timer,adError);
						}catch (Exception ex){
							ex.printStackTrace();
							}
					}

					@Override
					public void onInterstitialAdClicked(ATAdInfo entity) {
						try {
							Log.i("TopOnUtil-insert", "onInterstitialAdClicked");
							if (adListener != null) {
								adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Insert);
							}
						}catch (Exception ex){
							ex.printStackTrace();
							}
					}

					@Override
					public void onInterstitialAdShow(ATAdInfo entity) {
						try {
							Log.i("TopOnUtil-insert", "onInterstitialAdShow");
							if (adListener != null) {
								adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Insert);
							}
						}catch (Exception ex){
							ex.printStackTrace();
							}
					}

					@Override
					public void onInterstitialAdClose(ATAdInfo entity) {
						try {
							Log.i("TopOnUtil-insert", "onInterstitialAdClose");
							if (adListener != null) {
								adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Insert);
							}
						}catch (Exception ex){
							ex.printStackTrace();}

					}

					@Override
					public void onInterstitialAdVideoStart(ATAdInfo entity) {
						Log.i("TopOnUtil-insert", "onInterstitialAdVideoStart");
					}

					@Override
					public void onInterstitialAdVideoEnd(ATAdInfo entity) {
						Log.i("TopOnUtil-insert", "onInterstitialAdVideoEnd");

					}

					@Override
					public void onInterstitialAdVideoError(AdError adError) {
						try {
							Log.i("TopOnUtil-insert", "onInterstitialAdVideoError");
							if (adListener != null) {
								adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, adError.printStackTrace());
							}
							interstitialPlayed = false;
							finishTimerWithError(timer,adError);
						}catch (Exception ex){
							ex.printStackTrace();
						}
					}
				};
				atInterstitial.setAdListener(atInterstitialListener);
				atInterstitial.load();
				showLoadingDialog();
		}catch(Exception ex){
    		Log.e(TAG, "playInsertAd: Exception = " + ex.getMessage());
    		}
    }
    //播放插屏广告结果
    private boolean interstitialPlayed = false;


    
    
  //激励广告是否可以播放
    public boolean isReadyAtPlacementId(Activity activity,String placementId){
		// Returns false before init, false when a cached ad for this placement exists but is not
		// ready, and true when it is ready. It also returns true when the cache has no ad for the
		// placement or is empty; in that case playInspireAd starts a fresh load.
		if(!initSuccess){
			Log.i(TAG, "isReadyAtPlacementId: "+placementId+",ad is not ready to load ...");
			return false;
		}

		if(preLoadRewardAds != null && preLoadRewardAds.values().size() > 0){
			Log.i(TAG, "isReadyAtPlacementId: preLoadInspireView.size = " + preLoadRewardAds.size() + ",placementId = " + placementId);
			ATRewardVideoAd cachedAd = preLoadRewardAds.get(placementId);
			if(cachedAd != null ){
				if(cachedAd.isAdReady() ){
					Log.i(TAG, "isReadyAtPlacementId: "+placementId+",ad is ready to play ...");
					return true;
				}else{
					Log.i(TAG, "isReadyAtPlacementId: "+placementId+",ad is not ready to play ...");
					return false;
				}
			}
			return  true;
		}

		return true;
    }
    
}
