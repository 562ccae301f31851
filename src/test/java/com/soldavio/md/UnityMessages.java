package com.soldavio.md;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Unity's side of the bridge in tests: the messages it sends, and those it received. */
public class UnityMessages {

    /** A message as Unity's C# side sends it to UnityGameHelper.UnityCallAndroid. */
    public static String message(String methodName, String param1, String param2) {
        return "{\"methodName\":\"" + methodName + "\",\"flag\":\"\",\"param1\":\"" + param1 + "\",\"param2\":\"" + param2
                + "\",\"param3\":\"\",\"param4\":\"\"}";
    }

    public static String login(String appId) {
        return message("Login", appId, "demo-app-key");
    }

    /** The messages Unity received for a method name, oldest first. */
    public static List<JSONObject> toUnity(String methodName) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                JSONObject json = new JSONObject(message[2]);
                if (methodName.equals(json.getString("methodName"))) {
                    found.add(json);
                }
            }
        }
        return found;
    }

    public static JSONObject last(String methodName) throws Exception {
        List<JSONObject> found = toUnity(methodName);
        return found.get(found.size() - 1);
    }
}
