// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.json.JsonUtils: turns an object into JSON
// (with Gson).
package com.sigmob.sdk.base.common.json;

import com.google.gson.Gson;

public class JsonUtils {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
