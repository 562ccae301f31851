/*
 * Turns the parameter map into JSON with Gson, so its keys become JSON names, and hands that text
 * and the key to TripleDesCipher.encrypt.
 */
package com.DraleVik.remote.net.api;

import com.DraleVik.dialog.crypto.TripleDesCipher;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 请求参数加密：参数表转成 JSON，再用 3DES 加密（结果已做 URL 编码）。
 */
public class RequestEncryptor {

    public static String encrypt(HashMap<String, Object> params, String key) {
        return TripleDesCipher.encrypt(new Gson().toJson(params), key);
    }
}
