/*
 * Converts bytes to standard Base64 text with '=' padding and back. encode turns each three input
 * bytes into four 6-bit indexes into ALPHABET, then pads a one- or two-byte tail. decode gathers
 * bytes from decodeTo, which reverses that mapping four characters at a time through decodeChar
 * and stops at the first padded group.
 */
package com.DraleVik.dialog.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The Base64Codec class.
 * 实现字符串的base64编码、解码
 */
class Base64Codec {

    /**
     * Base64编码索引表
     */
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * base64编码
     */
    static String encode(byte[] data) {
        int i = 0, end = data.length;

        StringBuffer buf = new StringBuffer(data.length * 3 / 2);
        // 每次处理3个字节, 输出4个字符
        int end3 = end - 3;
        int n = 0;
        // Runs while at least three bytes remain. For inputs shorter than three bytes end3 is
        // negative, so only the tail code below runs, and empty input gives "".
        while (i <= end3) {
            int a = data[i] & 0xff;
            int b = data[i + 1] & 0xff;
            int c = data[i + 2] & 0xff;
            buf.append(ALPHABET[a >> 2 & 0x3F]);
            buf.append(ALPHABET[(a << 4 | b >> 4) & 0x3F]);
            buf.append(ALPHABET[(b << 2 | c >> 6) & 0x3F]);
            buf.append(ALPHABET[c & 0x3F]);
            i += 3;
            // 分组计数, 每15组归零
            if (n++ >= 14) {
                n = 0;
            }
        }
        // Example: bytes 0x4D 0x61 leave i == end - 2, which gives indexes 19, 22 and 4 and the
        // text "TWE=".
        if (i == end - 2) {
            int a = data[i] & 0xff;
            int b = data[i + 1] & 0xff;
            buf.append(ALPHABET[a >> 2 & 0x3F]);
            buf.append(ALPHABET[a << 4 & 0x3F | b >> 4]);
            buf.append(ALPHABET[b << 2 & 0x3F]);
            buf.append("=");

        } else if (i == end - 1) {
            int a = data[i] & 0xff;
            buf.append(ALPHABET[a >> 2 & 0x3F]);
            buf.append(ALPHABET[a << 4 & 0x3F]);
            buf.append("==");

        }
        return buf.toString();
    }

    /**
     * 解码单个字符
     */

    private static int decodeChar(char code) {
        int x = 0;
        if (code >= 'A' && code <= 'Z') { // A..Z
            x = code - 'A';
        } else if (code >= 'a' && code <= 'z') { // a..z --> 26..51
            x = code - 'a' + 26;
        } else if (code >= '0' && code <= '9') { // 0..9 --> 52..61
            x = code - '0' + 26 + 26;
        } else if (code == '+') {
            x = 62;
        } else if (code == '/') {
            x = 63;
        } else if (code == '=') {
            // Padding counts as 0, and decodeTo uses the position of '=' to decide how many bytes
            // are real; any character outside the alphabet throws RuntimeException.
            x = 0;
        } else {
            throw new RuntimeException("unexpected code: " + code);
        }
        return x;
    }

    /**
     * An IOException from decodeTo becomes an unchecked RuntimeException. A failure while closing
     * is only printed, and the bytes already written are still returned.
     */
    public static byte[] decode(String encoded) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            decodeTo(encoded, baos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] buf = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return buf;
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int value = 0;   // each char sequence accumulator

        int pos = 0;

        int len = s.length();
        while (true) {
            // skip over non-code
            while (pos < len && s.charAt(pos) <= ' ') {
                pos++;  // skip whitespace, any less than SPACE
            }
            if (pos == len) { // reached end of string
                return;
            }
            // Each group needs four characters in a row, because whitespace is skipped only before
            // a group; a group cut short by the end of the string throws
            // StringIndexOutOfBoundsException. Example "TWE=": 19<<18 + 22<<12 + 4<<6 + 0 =
            // 5071104, which gives bytes 77 and 97.
            value = (decodeChar(s.charAt(pos++)) << 18)
                    + (decodeChar(s.charAt(pos++)) << 12);
            value += (decodeChar(s.charAt(pos++)) << 6);
            value += (decodeChar(s.charAt(pos++)));

            out.write((value >> 16) & 0xff);// 高8位放到第一个字节
            // A '=' in the third place means one real byte. The break also ends decoding, so any
            // text after a padded group is ignored.
            if (s.charAt(pos - 2) == '=') {// 只有第一个字节有效
                break;
            }
            out.write((value >> 8) & 0xff); // 中间8位放到第二个字节
            if (s.charAt(pos - 1) == '=') {// 只有前两个字节有效
                break;
            }
            out.write(value & 0xff);// 低8位放到第三个字节
        }

    }
}
