/*
 * Builds one Retrofit client over OkHttp and funnels the SDK calls through post(type, ...). post
 * resolves the address from ApiUrls, runs the request on the io scheduler and delivers the raw
 * body text to an ApiObserver on the main thread. The named wrappers differ only in endpoint type
 * and in whether a uid is sent. reportStatus builds and encrypts its own map. downloadImage uses a
 * streaming service on the same Retrofit instance.
 */
package com.DraleVik.remote.net.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.ApiUrls;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.service.DownloadService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SDK 服务器的网络请求。
 * 每个请求把加密后的参数（RequestEncryptor.encrypt 的结果，已做 URL 编码）作为表单字段 data，
 * 当前用户编号作为表单字段 uid（可无）POST 到 ApiUrls 的接口地址；响应体原样交给 ApiObserver，结果在主线程回调。
 */
public class ApiClient {

    /**
     * Created lazily by getInstance, whose class lock stops two threads from building two clients.
     */
    private static ApiClient instance;

    private final Retrofit retrofit;

    private final ApiService service;

    interface ApiService {
        /**
         * encoded = true stops Retrofit from URL-encoding data a second time, since
         * RequestEncryptor already returns it encoded. Retrofit leaves a null uid out of the form,
         * which is how the login-stage calls send data alone.
         */
        @FormUrlEncoded
        @POST
        Observable<String> post(@Url String url, @Field(value = "data", encoded = true) String data, @Field("uid") String uid);
    }

    /**
     * 图片下载结果，在下载线程回调。
     */
    public interface ImageCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed(String msg);
    }

    private ApiClient() {
        // A request that cannot connect within 15 seconds, or stalls reading for 30, fails with an
        // exception. That failure reaches ApiObserver.onError and also changes the host through
        // post.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL without a trailing slash. It picks the first converter that
        // accepts a type, and Gson's factory accepts every type, so the scalars factory must come
        // first for String responses to stay as raw text.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.BASE_URL + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Built once and reused; Retrofit implements the interface with a proxy.
        service = retrofit.create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Lets other service interfaces share this client's timeouts, converters and base URL.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 把加密参数 POST 到 ApiUrls.getUrl(type)；请求失败时让 ApiUrls 换域名（每两次失败换一个）。
     */
    public Subscription post(int type, String data, String uid, ApiObserver<String> observer) {
        // The address is read from ApiUrls when post is called, so a host change made by doOnError
        // only affects later calls. doOnError sits before observeOn and so sees connection
        // failures and non-2xx statuses. It does not see exceptions thrown by the observer's
        // callbacks on the main thread, and a body whose Code is not 1 is a normal response that
        // changes no host.
        return service.post(ApiUrls.getInstance().getUrl(type), data, uid)
                .doOnError(e -> ApiUrls.getInstance().nextHost())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // ---------------- 登录 ----------------

    public Subscription login(String data, ApiObserver<String> observer) {
        // The login-stage wrappers pass a null uid, so their form carries only data. The numbers
        // are endpoint types resolved by ApiUrls.getUrl.
        return post(2, data, null, observer);
    }

    public Subscription register(String data, ApiObserver<String> observer) {
        return post(4, data, null, observer);
    }

    public Subscription sendCode(String data, ApiObserver<String> observer) {
        return post(10, data, null, observer);
    }

    public Subscription postSendCode(String data, ApiObserver<String> observer) {
        return post(10, data, null, observer);
    }

    public Subscription resetPassword(String data, ApiObserver<String> observer) {
        return post(11, data, null, observer);
    }

    public Subscription verifyLogin(String data, ApiObserver<String> observer) {
        return post(25, data, null, observer);
    }

    public Subscription findAccount(String data, ApiObserver<String> observer) {
        return post(27, data, null, observer);
    }

    public Subscription quickLogin(String data, ApiObserver<String> observer) {
        return post(28, data, null, observer);
    }

    /**
     * 解绑手机
     */
    public Subscription unbindMobile(String data, String uid, ApiObserver<String> observer) {
        // Unlike the other login-stage calls, this one sends the user's uid.
        return post(9, data, uid, observer);
    }

    // ---------------- 用户中心 ----------------

    public Subscription realName(String data, String uid, ApiObserver<String> observer) {
        // The user-centre wrappers all send the caller's uid alongside the encrypted data.
        return post(6, data, uid, observer);
    }

    public Subscription bindUser(String data, String uid, ApiObserver<String> observer) {
        return post(7, data, uid, observer);
    }

    public Subscription bindMobile(String data, String uid, ApiObserver<String> observer) {
        return post(8, data, uid, observer);
    }

    public Subscription changePassword(String data, String uid, ApiObserver<String> observer) {
        return post(12, data, uid, observer);
    }

    public Subscription userReal(String data, String uid, ApiObserver<String> observer) {
        return post(26, data, uid, observer);
    }

    // ---------------- 支付与银联卡 ----------------

    public Subscription payOrder(String data, String uid, ApiObserver<String> observer) {
        // The payment and card wrappers send the uid too. Their answers arrive as Data text for
        // the matching bean.
        return post(13, data, uid, observer);
    }

    public Subscription queryChargeRecords(String data, String uid, ApiObserver<String> observer) {
        return post(14, data, uid, observer);
    }

    public Subscription requestWebOrder(String data, String uid, ApiObserver<String> observer) {
        return post(16, data, uid, observer);
    }

    public Subscription requestWechatOrder(String data, String uid, ApiObserver<String> observer) {
        return post(17, data, uid, observer);
    }

    public Subscription requestAlipayOrder(String data, String uid, ApiObserver<String> observer) {
        return post(18, data, uid, observer);
    }

    public Subscription queryUnionCards(String data, String uid, ApiObserver<String> observer) {
        return post(19, data, uid, observer);
    }

    public Subscription addUnionCard(String data, String uid, ApiObserver<String> observer) {
        return post(20, data, uid, observer);
    }

    public Subscription deleteUnionCard(String data, String uid, ApiObserver<String> observer) {
        return post(22, data, uid, observer);
    }

    /**
     * 查询订单：未支付时服务器拒绝（onError），已支付时 onSuccess
     */
    public Subscription checkOrder(String data, String uid, ApiObserver<String> observer) {
        return post(36, data, uid, observer);
    }

    // ---------------- 分享、配置、广告、更多游戏 ----------------

    public Subscription getShareInfo(String data, String uid, ApiObserver<String> observer) {
        return post(37, data, uid, observer);
    }

    public Subscription getPublicAccountPic(String data, String uid, ApiObserver<String> observer) {
        return post(38, data, uid, observer);
    }

    public Subscription recordShare(String data, String uid, ApiObserver<String> observer) {
        return post(39, data, uid, observer);
    }

    /**
     * 远程配置（参数加密密钥为 sdkIdPrefix + gameKey）
     */
    public Subscription remoteConfig(String data, ApiObserver<String> observer) {
        // remoteConfig, moreGame and adConfig send no uid, so they work before any login.
        return post(40, data, null, observer);
    }

    public Subscription moreGame(String data, ApiObserver<String> observer) {
        return post(41, data, null, observer);
    }

    /**
     * TopOn 广告配置（参数加密密钥为 baseUrl + adConfigPath）
     */
    public Subscription adConfig(String data, ApiObserver<String> observer) {
        return post(42, data, null, observer);
    }

    /**
     * 防沉迷轮询：上报当前用户的实名状态，结果不处理。
     */
    public Subscription reportStatus(String uid, int realNameState, int realNameCode) {
        // The map keys become the JSON names after encryption, and the two ints are written as
        // JSON numbers.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gid", AppConfig.gameId);
        params.put("userCode", uid);
        params.put("realNameState", realNameState);
        params.put("realNameCode", realNameCode);
        // Encrypted with the same joined key as the other user requests.
        String data = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        // The empty callback still runs the default envelope parse. Its error path ends in an
        // empty onFailure, so nothing is reported, and the null context means no dialog.
        return post(43, data, uid, new ApiObserver<String>(false, null, new ResponseCallback<String>() {
        }));
    }

    public void downloadImage(Activity activity, String url, final ImageCallback callback) {
        // A new DownloadService proxy is built on each call. The url is absolute, so the base URL
        // does not apply.
        retrofit.create(DownloadService.class).download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Bitmap bitmap = null;
                // A non-2xx response skips decoding and ends in the generic failure message.
                if (response.isSuccessful()) {
                    // try-with-resources closes the streamed body even when decoding throws.
                    try (ResponseBody body = response.body()) {
                        // decodeStream returns null when the bytes are not a decodable image,
                        // which leads to onFailed below.
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                } else {
                    callback.onFailed("图片下载失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection failures add the throwable's message after the fixed prefix.
                callback.onFailed("图片下载失败：" + t.getMessage());
            }
        });
    }
}
