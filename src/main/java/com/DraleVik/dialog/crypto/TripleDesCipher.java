/*
 * Encrypts and decrypts UTF-8 text with Triple DES in CBC mode with PKCS5 padding, using the IV
 * constant and a key taken from the caller's string. encrypt returns Base64 of the ciphertext,
 * then URL-encoded. decrypt feeds its argument straight to Base64Codec.decode. Any failure,
 * checked or not, is rethrown unchanged through sneakyThrow.
 */
package com.DraleVik.dialog.crypto;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The TripleDesCipher class.
 * 三重DES（3DES）加解密接口，密钥长度为24位，加密模式：CBC，填充块：PKCS5Padding，IV为01234567
 */
public class TripleDesCipher {
    // 默认的初始向量
    private static final String IV = "01234567";

    // 字符编码类型
    private static final String CHARSET = "UTF-8";

    /**
     * 3DES加密
     */
    public static String encrypt(String rawText, String key) {
        try {
            // key.getBytes() uses the platform default charset. DESedeKeySpec needs at least 24
            // bytes and keeps only the first 24, so a shorter key makes it throw
            // InvalidKeyException.
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");

            // 得到一个SecretKey对象
            SecretKey secretKey = keyfactory.generateSecret(spec);

            // 得到一个加密算法的Cipher对象，并设置相关算法参数
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            // IV.getBytes() gives the 8 bytes that CBC with a DES-based cipher needs. decrypt must
            // build the same IV to recover the text.
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            // 生成加密后的数据值
            byte[] raw = cipher.doFinal(rawText.getBytes(CHARSET));

            return URLEncoder.encode(Base64Codec.encode(raw), CHARSET);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 3DES解密
     */
    public static String decrypt(String base64Str, String key) {
        try {
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
            // 得到一个SecretKey对象
            SecretKey secretKey = keyfactory.generateSecret(spec);

            // 得到一个解密算法的Cipher对象，并设置相关算法参数
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // 生成解密后的数据值
            byte[] raw = cipher.doFinal(Base64Codec.decode(base64Str));

            return new String(raw, CHARSET);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 将受检异常原样抛出，无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions pass through
        // undeclared. The method never returns; its return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) t;
    }
}
