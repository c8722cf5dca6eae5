/*
 * Builds a request signature as the hex MD5 of the parameters in key order, followed by the
 * timestamp and the secret. signWithTimeStamp assembles that text and md5 hashes its UTF-8 bytes.
 */
package com.veldato.players.palyer.controller.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 of the parameters sorted by name ("k=v&..."), then "timestamp=..." and
 * "key=secret"; upper case hex when asked.
 */
public class SignUtil {
    public static String signWithTimeStamp(Map<String, String> params, long timeStamp, String secret, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so the text does not depend on the caller's map order; for {b=2,
        // a=1} and timestamp 5 it starts "a=1&b=2&timestamp=5&key=".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("timestamp=").append(timeStamp).append("&key=").append(secret);
        String sign = md5(sb.toString());
        return upperCase ? sign.toUpperCase() : sign;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte 0 to 255, so it always gives two hex digits; -1 becomes
                // "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
