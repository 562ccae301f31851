// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.network.ConvertLinkListener: the JSON reply of a
// click-conversion request, or its error.
package com.sigmob.sdk.base.network;

import com.sigmob.volley.VolleyError;

import org.json.JSONObject;

public interface ConvertLinkListener {
    void onErrorResponse(VolleyError error);

    void onResponse(JSONObject response);
}
