/*
 * Computes MD5 digests of strings and files and formats them as 32-character lowercase hex. md5Of
 * and fileMd5 both pass their digest to toHex, and checkFileMd5 compares the fileMd5 result with
 * an expected value. Failures are returned as null or false.
 */
package app.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Only the first 16 bytes are read, so data must hold at least 16, as an MD5 digest does.
     */
    public static String toHex(byte[] data) {
        char[] ret = new char[32];
        int index = 0;
        for (int i = 0; i < 16; i++) {
            byte b = data[i];
            int t = b;
            // The byte is sign-extended to int, so the mask after the unsigned shift keeps only
            // the high nibble; the byte 0xA7 gives 'a' and then '7'.
            t = ((t >>> 4) & 0xf);
            ret[index++] = hexDigits[t];
            t = (b & 0xf);
            ret[index++] = hexDigits[t];
        }
        return new String(ret);
    }

    public static boolean checkFileMd5(File file, String targetMD5) {
        boolean ok = false;
        if (null != file && null != targetMD5) {
            String md5 = fileMd5(file);
            AdLog.debug("file: " + file.getAbsolutePath() + ", md5: " + md5 + ", targetMD5: " + targetMD5);
            // The comparison ignores case, so an uppercase expected digest still matches. A
            // missing or unreadable file gives false.
            if (null != md5 && md5.equalsIgnoreCase(targetMD5)) {
                ok = true;
            }
        }
        return ok;
    }

    public static String md5Of(String data) {
        String md5Str = null;
        if (null != data) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so non-ASCII text is hashed in
                // whatever encoding that charset produces.
                byte[] input = data.getBytes();
                byte[] output = messageDigest.digest(input);
                md5Str = toHex(output);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }

    public static String fileMd5(File file) {
        String md5Str = null;

        if (null != file && file.exists()) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                FileInputStream fis = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[2048];
                    int len = -1;
                    // The file is hashed in 2048-byte chunks, so memory use does not grow with
                    // file size.
                    while ((len = fis.read(buffer)) != -1) {
                        messageDigest.update(buffer, 0, len);
                    }
                } finally {
                    fis.close();
                }
                byte[] data = messageDigest.digest();
                md5Str = toHex(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return md5Str;
    }
}
