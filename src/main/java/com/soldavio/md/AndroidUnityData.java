/*
 * Message record passed between Android and Unity: a method name, a flag and four string
 * parameters. ToJson turns it into one flat JSON object whose keys are the field names.
 */
package com.soldavio.md;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class AndroidUnityData
{
    public String methodName;
    public String flag;
    public String param1;
    public String param2;
    public String param3;
    public String param4;

    public AndroidUnityData(String method,String flag, String p1, String p2, String p3, String p4){
        this.methodName = method;
        this.flag = flag;
        this.param1 = p1;
        this.param2 = p2;
        this.param3 = p3;
        this.param4 = p4;
    }

    /**
     * Android's JSONObject removes the key when put is given a null value, so null fields are
     * missing from the returned string. If a put fails, the error is only logged and the partly
     * filled object is still returned.
     */
    public  String ToJson()
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("methodName", methodName);
            obj.put("flag", flag);
            obj.put("param1", param1);
            obj.put("param2", param2);
            obj.put("param3", param3);
            obj.put("param4", param4);

        } catch (JSONException jexception) {
            Log.i("Unity", "Json添加错误" +  jexception.toString());
        }
        return obj.toString();
    }

}
