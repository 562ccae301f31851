// Stand-in for Sigmob's bundled Volley, com.sigmob.volley.RequestQueue: runs each request on a
// background thread (HttpURLConnection) and delivers its result on the main thread; cancelAll drops
// the results of pending requests with a tag.
package com.sigmob.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> pending = new ArrayList<>();

    /**
     * Requests start as soon as they are added here, whereas in Google's Volley a RequestQueue
     * runs nothing until start() is called.
     */
    public <T> Request<T> add(final Request<T> request) {
        synchronized (pending) {
            pending.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T response = null;
                VolleyError error = null;
                try {
                    response = request.parseResponse(fetch(request.getUrl()));
                } catch (Exception e) {
                    error = new VolleyError(String.valueOf(e.getMessage()));
                }
                deliver(request, response, error);
            }
        });
        return request;
    }

    private <T> void deliver(final Request<T> request, final T response, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(request);
                }
                if (request.isCanceled()) {
                    return;
                }
                if (error == null) {
                    request.deliverResponse(response);
                } else {
                    request.deliverError(error);
                }
            }
        });
    }

    /**
     * In Google's Volley, cancelAll throws IllegalArgumentException for a null tag and matches
     * tags by identity (==). This stub ignores a null tag and matches with equals.
     */
    public void cancelAll(Object tag) {
        synchronized (pending) {
            for (Request<?> request : pending) {
                if (tag != null && tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
