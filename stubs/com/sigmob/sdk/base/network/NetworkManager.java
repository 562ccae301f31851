// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.network.NetworkManager: the SDK's one request
// queue.
package com.sigmob.sdk.base.network;

import com.sigmob.volley.RequestQueue;

public class NetworkManager {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }
}
