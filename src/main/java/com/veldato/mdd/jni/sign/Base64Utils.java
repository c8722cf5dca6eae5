package com.veldato.mdd.jni.sign;

import java.util.Base64;

/**
 * Base64 encoder and decoder for the signing code (RFC 4648, standard alphabet).
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static Base64.Encoder getEncoder() {
        return Base64.getEncoder();
    }

    public static Base64.Decoder getDecoder() {
        return Base64.getDecoder();
    }
}
