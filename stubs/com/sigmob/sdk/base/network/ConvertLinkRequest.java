// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.network.ConvertLinkRequest: a click-conversion
// request whose reply is a JSON object, delivered to its listener.
package com.sigmob.sdk.base.network;

import com.sigmob.volley.Request;
import com.sigmob.volley.VolleyError;

import org.json.JSONObject;

public class ConvertLinkRequest extends Request<JSONObject> {
    private final ConvertLinkListener listener;
    private final int type;

    public ConvertLinkRequest(String url, ConvertLinkListener listener, int type) {
        super(url);
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected JSONObject parseResponse(String body) throws Exception {
        return new JSONObject(body);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverError(VolleyError error) {
        listener.onErrorResponse(error);
    }
}
