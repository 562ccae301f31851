/*
 * Every hook has an empty or forwarding body, so a subclass overrides only what it needs. An
 * anonymous subclass with no overrides parses the envelope and then drops both outcomes. The (T)
 * cast is unchecked and only holds when T is String.
 */
package com.DraleVik.remote.net.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 请求结果回调，按需重写。
 * onNext 收到服务器的整个响应体 {"Code":1,"Message":"...","Data":...}；默认拆开它：
 * Code 为 1 时把 Data（字符串原样，对象/数组为其 JSON 文本）交给 onSuccess，否则把 Message 交给 onError。
 * onError 默认转给 onFailure。
 */
public abstract class ResponseCallback<T> {

    @SuppressWarnings("unchecked")
    public void onNext(T body) {
        // A body that is not a JSON object makes getAsJsonObject throw, and that exception reaches
        // onError through ApiObserver.
        JsonObject json = JsonParser.parseString(String.valueOf(body)).getAsJsonObject();
        JsonElement data = json.get("Data");
        if (json.has("Code") && json.get("Code").getAsInt() == 1) {
            // For example, {"Code":1,"Data":{"a":1}} gives onSuccess("{\"a\":1}"),
            // {"Code":1,"Data":5} gives "5", and a missing or null Data gives null.
            onSuccess((T) (data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString()));
        } else {
            // For example, {"Code":0,"Message":"m"} gives onError("m"). Without a Message key, the
            // raw body text is passed instead.
            onError(json.has("Message") ? json.get("Message").getAsString() : String.valueOf(body));
        }
    }

    public void onSuccess(T data) {
    }

    public void onError(String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
    }
}
