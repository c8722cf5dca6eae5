/*
 * Computes MD5 digests of byte arrays and returns them either raw or as a hex string from
 * HexCodec.
 */
package util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.codec.HexCodec;

public class Md5Utils {
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm surfaces as an unchecked IllegalArgumentException wrapping the
            // original exception.
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static byte[] md5Bytes(byte[] data) {
        return getMd5Digest().digest(data);
    }

    public static String md5Hex(byte[] data) {
        return HexCodec.encodeHexString(md5Bytes(data));
    }
}
