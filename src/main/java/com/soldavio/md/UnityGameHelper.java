/*
 * Links Unity and Android through JSON text. SendMsgToUnity serialises an AndroidUnityData and
 * sends it to a fixed Unity object and method. UnityCallAndroid parses a message from Unity and
 * dispatches it to the current MainActivity instance.
 */
package com.soldavio.md;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityGameHelper {

    private static String ConnectObjName = "UnityAndroidConnect";
    private static String ConnectMethod = "RecvMsgFromAndroid";

    public static void SendMsgToUnity(AndroidUnityData data)
    {
        UnityPlayer.UnitySendMessage(ConnectObjName,ConnectMethod,data.ToJson());
    }

    public static void UnityCallAndroid(String msg)
    {
        try {
            // getString throws if a key is missing, so all six keys must be present even though
            // only methodName, param1 and param2 are used. Any parse failure is only logged, and
            // nothing is dispatched.
            JSONObject jObject = new JSONObject(msg);
            String methodName =  jObject.getString("methodName");
            jObject.getString("flag");
            String param1 = jObject.getString("param1");
            String param2 = jObject.getString("param2");
            jObject.getString("param3");
            jObject.getString("param4");

            // A method name other than Login, OpenSysytemSetting or Exit does nothing.
            switch (methodName)
            {
                case "Login":
                {
                    // Relies on MainActivity.instance having been set in onCreate.
                    MainActivity.instance.Login(param1,param2);
                }
                break;
                case "OpenSysytemSetting":
                {
                    MainActivity.instance.OpenSysytemSetting();
                }
                break;
                case "Exit":
                {
                    MainActivity.instance.Exit();
                }
            }

        } catch (JSONException jexception) {
            Log.i("Unity", "Json解析错误:" +  jexception.toString());
        }
    }

}
