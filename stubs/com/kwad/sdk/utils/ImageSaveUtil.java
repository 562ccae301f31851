// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.utils.ImageSaveUtil, which its views use as a
// main-thread Handler that passes each message to a Callback.
package com.kwad.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ImageSaveUtil extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private final Callback callback;

    public ImageSaveUtil(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
