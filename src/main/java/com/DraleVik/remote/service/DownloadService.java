/*
 * @Streaming keeps Retrofit from buffering the whole body, so the caller must read and close the
 * stream. @Url takes the full address.
 */
package com.DraleVik.remote.service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 下载文件（更多游戏的图标和展示资源）。
 */
public interface DownloadService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
