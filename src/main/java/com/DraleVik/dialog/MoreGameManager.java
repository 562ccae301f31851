/*
 * Fetches the list of extra games from the server, downloads each item's icon and resource file
 * into the app cache directory, and reports how many of those files are recorded. fetchMoreGame
 * stores the parsed items, then builds download tasks with createDownloadTask. Each task issues an
 * asynchronous call whose response saveFileToDisk writes to disk. saveFileToDisk records each
 * saved path in PrefsHelper under the file URL and under an id-and-type key. getIconPaths,
 * getResourcePaths and the two state methods read those URL keys back.
 */
package com.DraleVik.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.MoreGameBean;
import com.DraleVik.remote.bean.MoreGameItem;
import com.DraleVik.remote.service.DownloadService;
import com.DraleVik.remote.params.RequestParams;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreGameManager {

    /**
     * Chooses the suffix of the per-item PrefsHelper key in saveFileToDisk: -Icon or -Resource.
     */
    enum ResourceType {
        ICON_TYPE,
        RESOURCE_TYPE
    }

    /**
     * Set only when a fetch returns a non-empty list, and null until then, which the state methods
     * report as -1. A later empty response keeps the previous list.
     */
    private List<MoreGameItem> moreGameItems;
    private static MoreGameManager instance;
    /**
     * Static and set once, from the first getInstance call. getApplicationContext is used there,
     * so an Activity passed in is not retained.
     */
    private static Context appContext;

    /**
     * Double-checked locking creates a single instance, and the context given on later calls is
     * ignored.
     */
    public static MoreGameManager getInstance(Context context) {

        if (instance == null) {

            synchronized (MoreGameManager.class) {

                if (instance == null) {

                    instance = new MoreGameManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private MoreGameManager(Context context) {

        MoreGameManager.appContext = context;
    }

    public List<MoreGameItem> getMoreGameItems() {

        return moreGameItems;
    }

    /**
     * Returns -1 before any list is loaded, 1 when the number of icons with a stored local path
     * equals the item count, and 0 otherwise. Example: 4 items with 3 recorded icons give 0, and
     * all 4 recorded give 1. Only the stored path is checked, not whether the file still exists.
     */
    public int getIconDownloadState() {

        if (this.getMoreGameItems() == null) {

            return -1;
        }

        int itemCount = this.getMoreGameItems().size();

        int iconDownloadCount = this.getIconPaths().size();

        if (iconDownloadCount == itemCount) {

            return 1;
        }

        return 0;
    }

    /**
     * Same rule as getIconDownloadState, counted over resource URLs.
     */
    public int getResourceDownloadState() {

        if (this.getMoreGameItems() == null) {

            return -1;
        }

        int itemCount = this.getMoreGameItems().size();

        int resourceDownloadCount = this.getResourcePaths().size();

        if (resourceDownloadCount == itemCount) {

            return 1;
        }

        return 0;
    }

    /**
     * Looks up each item's stored local path in PrefsHelper by its icon URL. Items with an empty
     * URL or no stored path are skipped, so the list can be shorter than the items. Returns an
     * empty list rather than null.
     */
    public List<String> getIconPaths() {

        List<String> iconDownloadItems = new ArrayList<>();

        int itemCount = this.moreGameItems == null ? 0 : this.moreGameItems.size();

        if (this.moreGameItems != null && itemCount > 0) {

            for (int i = 0, size = this.moreGameItems.size(); i < size; i++) {

                String iconUrl = this.moreGameItems.get(i).getIconUrl();

                if (!TextUtils.isEmpty(iconUrl)) {

                    String iconLocalPath = PrefsHelper.getString(appContext, iconUrl, "");

                    if (!TextUtils.isEmpty(iconLocalPath)) {

                        iconDownloadItems.add(iconLocalPath);
                    }
                }
            }
        }

        return iconDownloadItems;
    }

    /**
     * Same lookup as getIconPaths, over resource URLs.
     */
    public List<String> getResourcePaths() {

        List<String> resourceDownloadItems = new ArrayList<>();

        int itemCount = this.moreGameItems == null ? 0 : this.moreGameItems.size();

        if (this.moreGameItems != null && itemCount > 0) {

            for (int i = 0, size = this.moreGameItems.size(); i < size; i++) {

                String resourceUrl = this.moreGameItems.get(i).getResourceUrl();

                if (!TextUtils.isEmpty(resourceUrl)) {

                    String resourceLocalPath = PrefsHelper.getString(appContext, resourceUrl, "");

                    if (!TextUtils.isEmpty(resourceLocalPath)) {

                        resourceDownloadItems.add(resourceLocalPath);
                    }
                }
            }
        }

        return resourceDownloadItems;
    }

    /**
     * 拉取更多游戏
     */
    public void fetchMoreGame() {

        // The key is the two AppConfig parts joined together, and the encrypted string is the only
        // argument passed to moreGame.
        HashMap<String, Object> plainParams = RequestParams.plainParams(appContext);

        String encryptedParams = RequestEncryptor.encrypt(plainParams, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);

        ApiClient.getInstance().moreGame(encryptedParams,
                new ApiObserver<>(false, appContext, new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {

                        // Gson returns null for an empty body, which is why the bean is
                        // null-checked.
                        MoreGameBean moreGameBean = new Gson().fromJson(response, MoreGameBean.class);

                        if (moreGameBean != null) {

                            List<MoreGameItem> items = moreGameBean.getItems();

                            if (items != null && items.size() > 0) {

                                moreGameItems = items;

                                int count = items.size();

                                // A new pool of three threads is made for each successful fetch.
                                // Each task only enqueues an asynchronous call, so the pool
                                // threads finish quickly and the downloads complete on the HTTP
                                // client's callback threads.
                                ExecutorService executorService = Executors.newFixedThreadPool(3);

                                for (int i = 0; i < count;i++) {

                                    MoreGameItem itemBean = items.get(i);

                                    String iconUrl = itemBean.getIconUrl();
                                    String resourceUrl = itemBean.getResourceUrl();
                                    int itemId = itemBean.getId();

                                    // createDownloadTask returns null when there is nothing to
                                    // download, so only needed downloads are submitted.
                                    Runnable iconTask = createDownloadTask(iconUrl, itemId, ResourceType.ICON_TYPE);

                                    if (iconTask != null) {

                                        executorService.execute(iconTask);
                                    }

                                    Runnable resourceTask = createDownloadTask(resourceUrl, itemId, ResourceType.RESOURCE_TYPE);

                                    if (resourceTask != null) {

                                        executorService.execute(resourceTask);
                                    }
                                }


                                // shutdown lets the tasks already submitted run and the threads
                                // then end; no task is added after this.
                                executorService.shutdown();
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {

                        Log.e("showMoreGame", "onError:" + message);
                    }
                })
        );
    }

    /**
     * 下载文件
     */
    public Runnable createDownloadTask(String fileUrl, final int itemId, ResourceType resourceType) {
        // Returns null, meaning no download, when the URL is empty, when PrefsHelper already maps
        // the trimmed URL to a file that exists, when itemId is negative, or when building the
        // task throws.
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        try {
            final String url = fileUrl.trim();
            // The name is the text after the last slash: a/b/icon.png gives icon.png. With no
            // slash, lastIndexOf gives -1 and the whole URL is used.
            final String fileName = url.substring(url.lastIndexOf("/") + 1);
            String localSavePath = PrefsHelper.getString(appContext, url, "");
            if (!TextUtils.isEmpty(localSavePath)) {
                if (new File(localSavePath).exists())
                    return null;
            }
            if (itemId < 0) {
                return null;
            }
            return new Runnable() {
                @Override
                public void run() {

                    try {

                        ApiClient.getInstance().getRetrofit().create(DownloadService.class)
                                .download(url).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                try {
                                    Log.i("DownLoadFileUtil", "onResponse: " + url + ", success !!");
                                    // The body is closed after the save whether or not the
                                    // response succeeded. On the success path saveFileToDisk has
                                    // already closed its stream.
                                    if (response != null) {
                                        if (response.isSuccessful()) {

                                            InputStream inputStream = response.body().byteStream();
                                            saveFileToDisk(inputStream, fileName, url, itemId, resourceType);
                                        }
                                        if (response.body() != null) {
                                            response.body().close();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                try {
                                    if (call != null)
                                        call.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("DownLoadFileUtil", "runnable - downLoadFile: " + e.getMessage());
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DownLoadFileUtil", "downLoadFile: " + e.getMessage());
        }

        return null;
    }

    /**
     * 保存文件到本地
     */
    private void saveFileToDisk(InputStream inputStream, String fileName, String url, int itemId, ResourceType type) {
        // Called from the response callback; returns without writing when any input is missing.
        if (inputStream == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            FileOutputStream fos = null;
            try {
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buf = new byte[1024];
                int fLen = -1;
                fos = new FileOutputStream(appContext.getCacheDir() + File.separator + fileName);
                while ((fLen = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, fLen);
                }
                LogHelper.logInfo("保存本地文件成功：" + appContext.getCacheDir() + File.separator + fileName);
            } catch (Exception e) {
                e.printStackTrace();
                String deleteFilePath = appContext.getCacheDir() + File.separator + fileName;
                if (new File(deleteFilePath).exists()) {
                    new File(deleteFilePath).delete();
                }
                LogHelper.logInfo("保存本地文件失败：" + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Records the path only when the file exists, so a failed write leaves the
                // PrefsHelper entries unchanged. Example: item 7's icon saved as icon.png stores
                // the cache path under its URL and under key 7-Icon.
                String localSavePath = appContext.getCacheDir() + File.separator + fileName;
                if (new File(localSavePath).exists()) {
                    String prefsKey;
                    if (type == ResourceType.ICON_TYPE)
                        prefsKey = itemId + "-Icon";
                    else
                        prefsKey = itemId + "-Resource";
                    // save downloaded file path
                    String savedLocalPath = PrefsHelper.getString(appContext, prefsKey, "");
                    // Before the new path is stored, the file previously recorded for this id and
                    // type is deleted, unless it is the file just written. This keeps at most one
                    // cached file per item and type.
                    if (!TextUtils.isEmpty(savedLocalPath) && !savedLocalPath.equals(localSavePath)) {
                        if (new File(savedLocalPath).exists()) {
                            new File(savedLocalPath).delete();
                        }
                    }
                    // The URL key lets createDownloadTask skip this URL next time and lets the
                    // path getters find it. The id key serves the cleanup above.
                    PrefsHelper.putString(appContext, url, localSavePath);
                    PrefsHelper.putString(appContext, prefsKey, localSavePath);
                }
            }
        } catch (Exception e) {
            Log.e("DownLoadFileUtil", "saveFileToDisk: " + e.getMessage());
        }
    }
}
