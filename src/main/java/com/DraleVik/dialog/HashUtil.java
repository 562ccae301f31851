/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns lowercase hex, always 32 characters,
 * because each of the 16 digest bytes becomes two digits.
 */
package com.DraleVik.dialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：MD5，32 位小写十六进制。登录、注册时发给服务器的是 hash(pwd + KEY_PREFIX + pwd)。
 */
public class HashUtil {

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // forDigit writes each nibble as a lowercase digit 0-9a-f; for example the byte
                // 0x0A gives "0a" and keeps its leading zero.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
