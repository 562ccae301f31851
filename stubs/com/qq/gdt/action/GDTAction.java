// Stand-in for Tencent GDT's user-action reporting, com.qq.gdt.action.GDTAction. Nothing is sent
// anywhere: actions are only logged.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Both init overloads ignore appSecretKey, which GDTAction uses to authenticate reports.
 */
public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init: " + userActionSetId);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        Log.i(TAG, "init: " + userActionSetId + ", channel " + channel);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction: " + action);
    }

    public static void logAction(String action, JSONObject data) {
        Log.i(TAG, "logAction: " + action + " " + data);
    }
}
