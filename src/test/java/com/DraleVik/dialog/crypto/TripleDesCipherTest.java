/*
 * Checks that TripleDesCipher output is ready to send URL-encoded and decrypts back once
 * URL-decoded, and that a key shorter than 24 bytes is refused.
 */
package com.DraleVik.dialog.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URLDecoder;

import org.junit.Test;

public class TripleDesCipherTest {

    /**
     * 24 ASCII characters, so 24 bytes, the key length the refusal test treats as the minimum.
     */
    private static final String KEY = "0123456789abcdefghijklmn";

    @Test
    public void aRequestBodyIsSentUrlEncodedAndDecodesBackOnceUrlDecoded() throws Exception {
        String body = "{\"userName\":\"joy1\",\"password\":\"密码+/=\"}";
        String sent = TripleDesCipher.encrypt(body, KEY);
        // The password holds +, / and = on purpose; none of them may appear raw in the output, so
        // the output must already be escaped.
        assertFalse(sent.contains("+") || sent.contains("/") || sent.contains("="));
        // decrypt takes the URL-decoded text, so the round trip only works after URLDecoder.
        assertEquals(body, TripleDesCipher.decrypt(URLDecoder.decode(sent, "UTF-8"), KEY));
    }

    @Test(expected = java.security.InvalidKeyException.class)
    public void aKeyShorterThan24BytesIsRefused() {
        // A 5-byte key must make encrypt fail with InvalidKeyException.
        TripleDesCipher.encrypt("x", "short");
    }
}
