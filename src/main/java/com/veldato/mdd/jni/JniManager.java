/*
 * Checks the app's own signing certificate through the native library "mdds" and, once that check
 * passes, signs and encodes strings with keys that native code supplies. The static block loads
 * the library when the class is first used. initJni reads the first signing certificate, either as
 * its raw character form or as a colon-separated SHA-256 hex string, prefixes "1", and stores the
 * native verdict in ottCorrectKey. sign refuses to work until that flag is true, so initJni must
 * run first. onlySign makes its own check on every call instead. The prefix/strip helper pairs
 * rely on the same native prefix length, and the environment getters choose among native string
 * variants.
 */
package com.veldato.mdd.jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.veldato.mdd.jni.sign.Base64Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.SecureRandom;

public class JniManager {
    /**
     * 签名类型_源码
     */
    public static final int SIGN_ORIGINAL_TYPE = 1;

    /**
     * 签名类型_SHA256
     */
    public static final int SIGN_SHA256_TYPE = 2;

    static {
        // Runs when the class is initialized; every native method below depends on it, and a
        // missing library fails class initialization with UnsatisfiedLinkError.
        System.loadLibrary("mdds");
    }

    /**
     * Holds a Context for the life of the process once initJni has stored one, which is why the
     * lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static JniManager instance = null;

    /**
     * 获取应用签名
     *
     * @return
     */
    private String getSignature() {
        try {
            // Only the first signer is read; on a package-name lookup failure the method falls
            // through to return an empty string.
            android.content.pm.Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // toCharsString yields the hex characters of the certificate's encoded bytes.
            return signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private Context context;

    private boolean isDebug;

    private String signature;
    private boolean ottCorrectKey;

    /**
     * 单例获取操作
     *
     * @return
     */
    public static JniManager getInstance() {
        // Creates the single instance lazily; the inner null check stops two threads that both
        // passed the outer check from creating two objects.
        if (instance == null) {
            synchronized (JniManager.class) {
                if (instance == null) {
                    instance = new JniManager();
                }
            }
        }
        return instance;
    }

    /**
     * 无参构造函数
     */
    private JniManager() {
    }

    /**
     * 初始化操作
     *
     * @param context
     * @param type
     */
    public boolean initJni(Context context, int type, boolean isDebug) {
        // These fields are overwritten on every call, so a later initJni replaces the earlier
        // context, debug flag and verdict.
        this.context = context;
        this.isDebug = isDebug;
        // A type other than SIGN_ORIGINAL_TYPE or SIGN_SHA256_TYPE leaves signature unchanged,
        // which is null on a first call, so mSign becomes "1null".
        if (type == SIGN_ORIGINAL_TYPE)
            signature = getSignature();
        else if (type == SIGN_SHA256_TYPE)
            signature = getAppSignSha256(context);
        StringBuffer stringBuffer = new StringBuffer();
        // The leading "1" gives the same format that onlySign builds and that
        // applySignatureWhitelist forces on whitelist entries.
        String mSign = stringBuffer.append("1").append(this.signature).toString();
        // sign reads this stored verdict on every call, so it answers "Fail" until this returns
        // true.
        ottCorrectKey = isOttCorrectKey(mSign, context.getPackageName());
        if (isDebug) {
            Log.e("JniManager=initJni=>", "signature:" + mSign + " ; PackageName:" + context.getPackageName() + " ; ottCorrectKey:" + ottCorrectKey);
        }
        return ottCorrectKey;
    }

    /**
     * 获取APK应用的签名 SHA256值
     *
     * @param context
     * @return
     */
    private String getAppSignSha256(Context context) {
        try {
            byte[] cert;
            // Reads the first signer certificate, parses it as X.509 and hashes its DER encoding.
            // Any exception is logged, and the method then returns an empty string.
            PackageInfo pis = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] ss = pis.signatures;
            cert = ss[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA256");
            byte[] publicKey = md.digest(c.getEncoded());
            String hexString = bytes2HexFormatted(publicKey);
            return hexString;
        } catch (Exception e) {
            Log.e("异常：{Sha256}", e.toString());
        }
        return "";
    }

    /**
     * Byte数组转16进制String
     *
     * @param arr
     * @return
     */
    private static String bytes2HexFormatted(byte[] arr) {
        // Formats each byte as two upper-case hex digits joined by ':'. For example, bytes {10,
        // -1} give "0A:FF", and an empty array gives "".
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Negative bytes widen to negative ints: -1 becomes "ffffffff", and the branch below
            // keeps only the last two characters, "ff".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            // Single digits are padded, so 10 gives "a" and then "0a".
            if (l == 1) {
                h = "0" + h;
            }
            if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) {
                str.append(':');
            }
        }
        return str.toString();
    }

    /**
     * 私钥A
     *
     * @return
     */
    private PrivateKey loadPrivateKeyA() {
        try {
            // The key text is split across two native strings.
            String S1 = getXaa();
            String S2 = getYbb();
            KeyFactory keyFactory = KeyFactory.getInstance(getKeyType());
            // Drops the last character of each native part before joining them. The result must be
            // Base64 for a PKCS#8 key of the algorithm getKeyType names, otherwise the catch below
            // returns null.
            String privateKeyContent = S1.substring(0, S1.length() - 1) + S2.substring(0, S2.length() - 1);
            byte[] buffer = Base64Utils.getDecoder().decode(privateKeyContent);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            Log.e("异常：{}", e.toString());
        }
        return null;
    }

    /**
     * 私钥B
     *
     * @return
     */
    private PrivateKey loadPrivateKeyB() {
        try {
            // Built like key A, except that the first part loses its last two characters and the
            // second part loses its last one.
            String XMaa = getXMaa();
            String YMbb = getYMbb();
            KeyFactory keyFactory = KeyFactory.getInstance(getKeyType());
            String privateKeyContent = XMaa.substring(0, XMaa.length() - 2) + YMbb.substring(0, YMbb.length() - 1);
            byte[] buffer = Base64Utils.getDecoder().decode(privateKeyContent);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            Log.e("异常：{", e.toString() + " }");
        }
        return null;
    }

    /**
     * 签名
     *
     * @param data
     * @return
     */
    public String sign(String data) {
        try {
            // ottCorrectKey is false until initJni succeeds, including when initJni was never
            // called.
            if (!ottCorrectKey) {
                return "Fail";
            }
            // The timestamp and nonce are signed together with data and repeated in the output, so
            // a receiver can rebuild "data=D&timestamp=T&nonce=N" exactly. The output
            // "sign=B64&timestamp=T&nonce=N" does not carry data itself.
            long timestamp = System.currentTimeMillis();
            // The nonce length comes from the native getL value.
            String nonce = randomStrGenerate();
            StringBuffer dataSignJq = new StringBuffer();
            dataSignJq.append("data=");
            dataSignJq.append(data);
            dataSignJq.append("&timestamp=");
            dataSignJq.append(timestamp);
            dataSignJq.append("&nonce=");
            dataSignJq.append(nonce);
            // The algorithm name comes from native code, and key A must match it.
            Signature signature = Signature.getInstance(getSignType());
            signature.initSign(loadPrivateKeyA());
            signature.update(dataSignJq.toString().getBytes("UTF-8"));
            if (isDebug) {
                Log.e("JniManager=before=>", dataSignJq.toString());
            }
            // The raw signature bytes are Base64 encoded before they go into the result.
            String jqBase64 = Base64Utils.getEncoder().encodeToString(signature.sign());
            StringBuffer dataSignHou = new StringBuffer();
            dataSignHou.append("sign=");
            dataSignHou.append(jqBase64);
            dataSignHou.append("&timestamp=");
            dataSignHou.append(timestamp);
            dataSignHou.append("&nonce=");
            dataSignHou.append(nonce);
            if (isDebug) {
                Log.e("JniManager=after=>", dataSignHou.toString());
            }
            return dataSignHou.toString();
        } catch (Exception e) {
            Log.e("异常：{}", e.toString());
            // Failure yields the literal text "null", distinct from "Fail", so callers must check
            // for both.
            return "null";
        }
    }

    /**
     * 静态签名 --- 返回标准Base64的密文
     *
     * @param context
     * @param data
     * @return
     */
    public String onlySign(Context context, String data) {
        // Returns the plain Base64 signature of data only, with no timestamp or nonce, or "null"
        // when the check fails or anything throws.
        String resultData = "null";
        try {
            // Recomputed from the given context on every call, and checked with judgeInformation
            // instead of the stored flag, so this path does not depend on initJni.
            String sha256 = getAppSignSha256(context);
            StringBuffer stringBuffer = new StringBuffer();
            String mSign = stringBuffer.append("1").append(sha256).toString();
            boolean isSitTure = judgeInformation(mSign, context.getPackageName());
            if (isSitTure) {
                Signature signature = Signature.getInstance(getSignType());
                // Uses key B, unlike sign, which uses key A.
                signature.initSign(loadPrivateKeyB());
                signature.update(data.getBytes("UTF-8"));
                String s = Base64Utils.getEncoder().encodeToString(signature.sign());
                return s;
            }
        } catch (Exception e) {
            Log.e("异常：{", e.toString() + " }");
        }
        return resultData;
    }

    /**
     * 加密数据
     *
     * @param data
     * @return
     */
    public String sdk_s_c(String data) {
        // A null data makes getBytes throw, the catch leaves bytes null, and the method returns
        // "".
        byte[] bytes = null;
        try {
            bytes = data.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bytes == null) return "";
        // Output is a random prefix of getL() characters followed by the native result, and
        // sdk_g_c_s strips exactly that many characters. getBytes and new String both use the
        // platform default charset.
        String nonce = randomStrGenerate();
        StringBuffer stringBuffer = new StringBuffer();
        String s_c_data = sdk_s_c(bytes);
        stringBuffer.append(nonce);
        stringBuffer.append(s_c_data);
        return stringBuffer.toString();
    }

    /**
     * 解密数据
     *
     * @param data
     * @return
     */
    public String sdk_g_c_s(String data) {
        // Throws NumberFormatException if getL is not numeric, and StringIndexOutOfBoundsException
        // if data is shorter than the prefix length.
        String data_L8 = data.substring(Integer.parseInt(getL()));
        byte[] bytes = sdk_g_c(data_L8);
        String dataStr = new String(bytes);
        return dataStr;
    }

    /**
     * 随机生成前缀字符串，并对字符串执行Base64编码操作
     *
     * @return
     */
    public String mdd_s_c(String mddString) {
        // Same prefix scheme as sdk_s_c but with plain Base64. With a prefix length of 4, "Hello"
        // could become "abcdSGVsbG8=", and mdd_g_c_s turns that back into "Hello".
        byte[] bytes = null;
        try {
            bytes = mddString.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bytes == null) return "";
        //随机生成前缀字符串
        String nonce = randomStrGenerate();
        StringBuffer stringBuffer = new StringBuffer();
        //对字符串执行Base64编码操作
        String encode = Base64Utils.getEncoder().encodeToString(bytes);
        //拼接
        stringBuffer.append(nonce);
        stringBuffer.append(encode);
        return stringBuffer.toString();
    }

    /**
     * 对Base64字符串解密
     *
     * @param base64String
     * @return
     */
    public String mdd_g_c_s(String base64String) {
        // Strips the random prefix before decoding; a wrong prefix length leaves extra characters
        // that corrupt or break the Base64 decode.
        base64String = base64String.substring(Integer.parseInt(getL()));
        byte[] bytes = Base64Utils.getDecoder().decode(base64String);
        String mddString = new String(bytes);
        return mddString;
    }

    private String randomStrGenerate() {
        // The prefix length is parsed from the native string on each call.
        return randomStrGenerate(Integer.parseInt(getL()));
    }

    /**
     * Picks num characters at random from the native character set with SecureRandom; a num of
     * zero or less gives "".
     */
    private String randomStrGenerate(int num) {
        String s = getSGenerateValue();
        StringBuilder stringBuilder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < num; i++) {
            int weizhi = random.nextInt(s.length() - 1);
            stringBuilder.append(s.charAt(weizhi));
        }
        return stringBuilder.toString();
    }

    private static native boolean isOttCorrectKey(String ottSign, String name);

    private static native String sdk_s_c(byte[] context);

    private static native byte[] sdk_g_c(String context);

    /**
     * 获取随机生成字符串的种子集
     *
     * @return
     */
    private static native String getSGenerateValue();

    /**
     * 随机生成字符串的长度
     *
     * @return
     */
    private static native String getL();

    private static native String getXaa();

    private static native String getYbb();

    /**
     * 密钥类型
     *
     * @return
     */
    private static native String getKeyType();

    /**
     * 签名方式
     *
     * @return
     */
    private static native String getSignType();

    public native static String getLcTest();

    public native static String getLcGray();

    public native static String getLcProduct();

    private static native String getXMaa();

    private static native String getYMbb();

    public native static String getCerTest();

    public native static String getCerGray();

    public native static String getCerProduct();

    public native static String getDoMTest();

    public native static String getDoMGray();

    public native static String getDoMProduct();

    public native static String getBS();

    public native static String getTT();

    public native static String getMP();

    public native static String getXN();

    private static native boolean judgeInformation(String Sign, String PackageName);

    /**
     * 设置白名单签名
     *
     * @param signList
     */
    private static native void setSignatureWhitelist(String[] signList);

    /**
     * 规范化并设置白名单签名
     *
     * @param signListStr
     */
    public void applySignatureWhitelist(String signListStr) {
        // Null input and input that is only commas, such as ",", which split returns as an empty
        // array, change nothing.
        if (signListStr == null) {
            return;
        }
        // An empty string splits into one empty entry, which the loop skips, so it also ends at
        // the count check.
        String[] raw = signListStr.split(",");
        if (raw.length == 0) {
            return;
        }
        String[] normalized = new String[raw.length];
        int count = 0;
        // Example: "abc, 1def,,  " gives "1abc" and "1def". Blank entries are dropped, and the "1"
        // is added only where it is missing, matching the "1"+signature form used by initJni and
        // onlySign.
        for (String sign : raw) {
            if (sign == null) {
                continue;
            }
            String trimmed = sign.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (!trimmed.startsWith("1")) {
                trimmed = "1" + trimmed;
            }
            normalized[count++] = trimmed;
        }
        if (count == 0) {
            return;
        }
        // Trims the array to the kept entries so native code gets no null slots.
        String[] filtered = new String[count];
        System.arraycopy(normalized, 0, filtered, 0, count);
        setSignatureWhitelist(filtered);
    }

    /**
     * Exactly "product" and "gray" select those variants; any other value selects the test
     * variant, and null throws NullPointerException.
     */
    public String getLc(String proenvir) {
        if (proenvir.equals("product")) {
            return getLcProduct();
        } else if (proenvir.equals("gray")) {
            return getLcGray();
        } else {
            return getLcTest();
        }
    }

    /**
     * Same selection rule as getLc, over the DoM getters.
     */
    public String getDom(String proenvir) {
        if (proenvir.equals("product")) {
            return getDoMProduct();
        } else if (proenvir.equals("gray")) {
            return getDoMGray();
        } else {
            return getDoMTest();
        }
    }

    /**
     * Same selection rule as getLc, over the Cer getters.
     */
    public String getCe(String proenvir) {
        if (proenvir.equals("product")) {
            return getCerProduct();
        } else if (proenvir.equals("gray")) {
            return getCerGray();
        } else {
            return getCerTest();
        }
    }

}
