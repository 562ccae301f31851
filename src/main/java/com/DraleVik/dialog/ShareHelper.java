/*
 * Drives a share flow and a picture flow over ApiClient; each request sends parameters encrypted
 * with AppConfig's key and the current user's uid as token. loadShareInfo fetches share data,
 * keeps its shareId, and shows a dialog with five share buttons. Each button launches into another
 * app with a request code from 16 to 20. shareToPlatform is the other half: given one of those
 * codes, it notifies the stored IShareCallback and posts a share record, but it does nothing until
 * loadShareInfo has stored a shareId. loadPublicPicture downloads a picture the server names and
 * shows it in a dialog on the UI thread.
 */
package com.DraleVik.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.DraleVik.config.AppConfig;
import com.DraleVik.common.IShareCallback;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.PublicAccountBean;
import com.DraleVik.remote.bean.ShareAppBean;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 分享工具类
 */

public class ShareHelper {

    /**
     * Set from each successful share-info response and sent with every share record; while it is
     * null or empty, shareToPlatform returns at once.
     */
    String shareId;
    /**
     * Replaced only when loadShareInfo receives a non-null callback, so passing null keeps the one
     * from an earlier call; shareToPlatform reports to it.
     */
    private IShareCallback shareCallback = null;


    // 加载分享信息
    public void loadShareInfo(final Activity activity, IShareCallback shareCallback){
        if (null != shareCallback) {
            this.shareCallback = shareCallback;
        }

        // The user's uid serves as the token argument for all three requests in this class.
        String token = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> defaultParams = RequestParams.defaultParams(); // 默认参数
        // The default parameters are encrypted with the key formed by joining AppConfig.KEY_PREFIX
        // and KEY_SUFFIX; the other two requests here encrypt their maps the same way.
        String params = RequestEncryptor.encrypt(defaultParams, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);

        // 分享接口
        Subscription subscription = ApiClient
                .getInstance()
                .getShareInfo(params, token, new ApiObserver<String>(false, activity, new ResponseCallback<String>() {
                    @Override
                    public void onError(String data) {
                        // Server error text is shown to the user as a toast.
                        ToastUtil.showToast(activity, data);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // An empty response or a null parse result ends the flow silently: no
                        // dialog is shown, and shareId keeps its previous value.
                        if (TextUtils.isEmpty(data)){
                            return;
                        }

                        ShareAppBean shareAppBean = new Gson().fromJson(data, ShareAppBean.class);
                        if (shareAppBean == null){
                            return;
                        }

                        // shareId is stored before the dialog opens, so a result from any button
                        // can be recorded against it. The share content is copied into builder
                        // unchanged, so builder.toString() is the text every button sends.
                        shareId = shareAppBean.getShareId();
                        // 分享链接到微信/QQ朋友圈
                        final String shareUrl = shareAppBean.getShareContent();
                        // Only the timeline button uses the image URL; the other buttons share
                        // text alone.
                        String shareImgUrl = shareAppBean.getShareImageUrl();

                        // 拼接链接
                        final StringBuilder builder = new StringBuilder(shareUrl);

                        // 拿到分享链接后，展示分享弹窗
                        DialogManager.showShareDialog(activity, new DialogManager.ShareListener() {
                            // One Intent is created per dialog and shared by the buttons that use
                            // it, so a component, type, extra or action set by one click stays set
                            // for later clicks on the same dialog.
                            private Intent intent = new Intent(Intent.ACTION_SEND);

                            @Override
                            public void onQQClick() {
                                // QQ
                                if(isAppInstalled(activity,"com.tencent.mobileqq")){
                                    // The explicit component sends the text straight to the target
                                    // app's activity rather than through a chooser; request code
                                    // 16 selects the first case in shareToPlatform.
                                    ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                    intent.setComponent(comp);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                                    //当用户选择QQ，直接分享到QQ
                                    activity.startActivityForResult(intent,16);
                                }else {
                                    ToastUtil.showToast(activity,"手机未安装QQ");
                                }
                            }

                            @Override
                            public void onQZoneClick() {
                                // QQ空间
                                if(isAppInstalled(activity, "com.qzone")){
                                    // Same pattern as the button above, with request code 17 for
                                    // the second case.
                                    ComponentName comp = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                                    intent.setComponent(comp);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                                    //当用户选择qq空间，直接分享到qq空间
                                    activity.startActivityForResult(intent,17);
                                }else {
                                    //未安装QQ空间
                                    ToastUtil.showToast(activity,"手机未安装QQ空间");
                                }
                            }

                            @Override
                            public void onWeChatClick() {
                                // 微信好友
                                if(isAppInstalled(activity,"com.tencent.mm")){
                                    // Request code 18 selects the third case; the timeline button
                                    // below reaches the same package through a different activity,
                                    // with code 19 set in shareToWeChatTimeline.
                                    ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                                    intent.setComponent(comp);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT,builder.toString());
                                    //当用户选择微信
                                    activity.startActivityForResult(intent,18);
                                }else {
                                    //未安装微信
                                    ToastUtil.showToast(activity, "手机未安装微信");
                                }
                            }

                            @Override
                            public void onMomentsClick() {
                                // 微信朋友圈
                                if(isAppInstalled(activity,"com.tencent.mm")){
                                    // Unlike the text buttons, this one downloads the share image
                                    // first, and the activity is started from the download
                                    // callback.
                                    shareToWeChatTimeline(activity, builder.toString(), shareImgUrl);
                                }else{
                                    ToastUtil.showToast(activity, "手机未安装微信");
                                }
                            }

                            @Override
                            public void onWeiboClick() {
                                // 新浪微博
                                if (isAppInstalled(activity, "com.sina.weibo")){
                                    // This button uses a URI scheme instead of a component. The
                                    // action becomes VIEW, the share text travels URL-encoded in
                                    // the content query parameter, and request code 20 selects the
                                    // last case.
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The one-argument URLEncoder.encode uses the platform default
                                    // charset and turns spaces into plus signs.
                                    Uri uri = Uri.parse("sinaweibo://sendweibo?content="+ URLEncoder.encode(builder.toString()));
                                    intent.setData(uri);     //设置后直接分享到微博
                                    //当用户选择微博后，直接分享到微博
                                    activity.startActivityForResult(intent,20);
                                }else{
                                    //未安装新浪微博
                                    ToastUtil.showToast(activity,"手机未安装新浪微博");
                                }
                            }
                        });
                    }
                }));

        // 添加到订阅由TA管理
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    // 分享到微信朋友圈
    final void shareToWeChatTimeline(final Activity activity, final String shareContent, String shareImgUrl) {
        // The share starts only if the download succeeds. onFailed does nothing, so a failed
        // download ends the flow with no message and no activity result.
        ApiClient.getInstance().downloadImage(activity, shareImgUrl, new ApiClient.ImageCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {

                // insertImage gives null when the picture cannot be stored (no storage permission):
                // then there is nothing to share.
                String imagePath = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        bitmap, null, null);
                if (imagePath == null) {
                    return;
                }
                // insertImage returns a content URI string, which becomes the EXTRA_STREAM of the
                // share intent.
                Uri uri = Uri.parse(imagePath);

                Intent intent = new Intent(Intent.ACTION_SEND);
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

                intent.setComponent(comp);
                // The text goes into both the Kdescription extra and EXTRA_TEXT, next to the image
                // stream; request code 19 ties the result to the fourth case in shareToPlatform.
                intent.putExtra("Kdescription", shareContent);
                intent.putExtra(Intent.EXTRA_TEXT,shareContent);
                intent.putExtra(Intent.EXTRA_STREAM,uri);
                intent.setType("image/*;text/plain");
                activity.startActivityForResult(intent, 19);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    // 判断是否安装app
    public boolean isAppInstalled(Activity activity, String packageName){
        // 如果包名为空，就返回false，不安装
        if (activity == null || TextUtils.isEmpty(packageName)){
            // A null activity or an empty package name counts as not installed.
            return false;
        }

        // Scans the installed packages and compares names ignoring case. Only packages visible to
        // this app appear in the list, so an app hidden from it reads as not installed.
        List<PackageInfo> packageInfoList = activity.getPackageManager()
                .getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {

                if (packageInfoList.get(i).packageName
                        .equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------
    // 请求公众号图片
    public void loadPublicPicture(final Activity activity) {
        // Uses the same token and key as loadShareInfo, but the request carries
        // RequestParams.rawParams instead of the default map.
        String token = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> rawParams = RequestParams.rawParams(); // 原始参数
        String params = RequestEncryptor.encrypt(rawParams, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);

        //公众号生成接口
        Subscription subscription = ApiClient.getInstance()
                .getPublicAccountPic(params, token, new ApiObserver<String>(true, activity, new ResponseCallback<String>() {
                    @Override
                    public void onError(String data) {
                        // Failures are both logged and shown to the user as a toast.
                        LogHelper.logInfo("获取公众号图片码调用失败 = " + data);
                        ToastUtil.showToast(activity, data);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // 返回数据为空时不处理
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }else {
                            LogHelper.logInfo("获取公众号图片码调用成功 = " + data);
                        }

                        // The response names the picture to fetch, and nothing is shown until it
                        // has been downloaded.
                        PublicAccountBean publicAccountBean = new Gson().fromJson(data, PublicAccountBean.class);
                        String publicPic = publicAccountBean.getPublicPic();
                        LogHelper.logInfo("publicPic  == " + publicPic);

                        // 下载公众号图片
                        ApiClient.getInstance().downloadImage(activity, publicPic, new ApiClient.ImageCallback() {
                            @Override
                            public void onLoaded(final Bitmap bitmap) {
                                // Posting to the UI thread lets the dialog be shown whatever
                                // thread delivers the download callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 展示公众号二维码图片，保存到本地相册
                                        DialogManager.showPublicAccount(activity, bitmap);

                                    }
                                });
                            }

                            @Override
                            public void onFailed(String msg) {
                                // A failed download shows its message and no dialog.
                                ToastUtil.showToast(activity, msg);
                            }
                        });
                    }
                }));

        // 添加到订阅由TA管理
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }


    // 分享记录接口调用
    public void shareToPlatform(Activity activity, int requestcode) {
        // Without a shareId from loadShareInfo, results are ignored: no callback fires and no
        // record is sent.
        if (TextUtils.isEmpty(shareId)) {
            return;
        }
        String platform = "";

        // Each request code set by a dialog button maps to a platform label and an IShareCallback
        // type; for example, 18 from the third button selects that label and type. Any other code
        // leaves platform empty, which skips both the callback and the record.
        switch (requestcode) {
            case 16: // 分享给QQ好友成功
                platform = "QQ";
                // The callback fires as soon as the code arrives, before and independently of the
                // record request.
                if (shareCallback != null) {
                    shareCallback.shared(IShareCallback.Type.QQ);
                }
                break;

            case 17: // 分享给QQ空间成功
                platform = "QQ空间";
                if (shareCallback != null) {
                    shareCallback.shared(IShareCallback.Type.QQZone);
                }
                break;

            case 18: // 分享给微信好友成功
                platform = "微信好友";
                if (shareCallback != null) {
                    shareCallback.shared(IShareCallback.Type.WeChat);
                }
                break;

            case 19: // 分享到朋友圈
                platform = "微信朋友圈";
                if (shareCallback != null) {
                    shareCallback.shared(IShareCallback.Type.Moments);
                }
                break;

            case 20: // 分享到新浪
                platform = "新浪微博";
                if (shareCallback != null) {
                    shareCallback.shared(IShareCallback.Type.WeiBo);
                }
                break;
        }

        // Only a recognised request code reaches the record request.
        if (!platform.isEmpty()) {
            String token = UserManager.getInstance().getUser().getUid();
            // The record carries the platform label, the stored shareId and the uid token,
            // encrypted with the same key as the other requests.
            HashMap<String, Object> shareParams = RequestParams.shareParams(activity, platform, shareId, token); // 原始参数
            String params = RequestEncryptor.encrypt(shareParams, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);

            // 分享记录接口
            Subscription subscription = ApiClient.getInstance()
                    .recordShare(params, token, new ApiObserver<String>(false, activity, new ResponseCallback<String>() {
                        @Override
                        public void onError(String data) {
                            // Record failures are only logged; the user sees nothing, and the
                            // callback has already run.
                            LogHelper.logInfo("分享记录接口调用失败 = " + data);
                        }

                        @Override
                        public void onSuccess(String data) {
                            LogHelper.logInfo("分享记录接口调用成功");
                        }
                    }));

            // 添加到订阅由TA管理
            CompositeSubscription subscriptions = new CompositeSubscription();
            subscriptions.add(subscription);
        }
    }
}
