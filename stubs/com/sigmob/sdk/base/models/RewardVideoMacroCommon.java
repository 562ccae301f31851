// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.models.RewardVideoMacroCommon: the macros of a
// rewarded video ad's URLs; macroProcess puts each macro's value in place of its key.
package com.sigmob.sdk.base.models;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoMacroCommon {
    private final Map<String, String> macros = new HashMap<>();

    public synchronized void addMarcoKey(String key, String value) {
        macros.put(key, value);
    }

    public synchronized String macroProcess(String url) {
        if (url == null) {
            return null;
        }
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            url = url.replace(macro.getKey(), String.valueOf(macro.getValue()));
        }
        return url;
    }
}
