/*
 * Builds TLS client setup from supplied material. createTrustManagers loads certificate streams
 * into an in-memory KeyStore, and createKeyManagers loads a password-protected client key store.
 * createSslContext combines them into an SSLContext whose only trust manager is a
 * PinnedTrustManager, returning its socket factory together with that manager. The two builders
 * print any failure and return null, while createSslContext rethrows.
 */
package ssl;

import com.blankj.utilcode.util.LogUtils;
import com.veldato.mdd.jni.sign.Base64Utils;

import app.config.MultiValueHolder;
import app.server.config.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    public static X509TrustManager getX509TrustManager(TrustManager[] trustManagers) {
        return findX509TrustManager(trustManagers);
    }

    /**
     * Returns the first X509TrustManager in array order, or null when none is present; a null
     * array throws NullPointerException from the loop.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * A null stream or password yields null. The same password unlocks the store and its keys, and
     * the store type comes from MultiValueHolder. Every failure is printed and also yields null,
     * so callers see no reason.
     */
    public static KeyManager[] createKeyManagers(InputStream inputStream, String password) {
        if (inputStream == null || password == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(MultiValueHolder.SslValues.keyStoreType());
            keyStore.load(inputStream, password.toCharArray());
            KeyManagerFactory instance = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            instance.init(keyStore, password.toCharArray());
            return instance.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null or empty input yields null. keyStore.load(null) creates an empty store holding only the
     * given certificates, so the resulting trust managers trust only those certificates.
     */
    public static TrustManager[] createTrustManagers(InputStream... certificateStreams) {
        if (certificateStreams == null || certificateStreams.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(MultiValueHolder.SslValues.certificateType());
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int length = certificateStreams.length;
            int index = 0;
            int alias = 0;
            while (index < length) {
                InputStream inputStream = certificateStreams[index];
                int nextAlias = alias + 1;
                // Aliases run "0", "1", "2" for three streams, and each stream is fully read by
                // generateCertificate before it is closed below.
                keyStore.setCertificateEntry(Integer.toString(alias), certificateFactory.generateCertificate(inputStream));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                index++;
                alias = nextAlias;
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null trust array, from no streams or a parse failure, leaves PinnedTrustManager with no
     * custom manager, so only the platform store and the pins decide. Null key managers are passed
     * to init, which then uses the provider default.
     */
    public static SslSocketConfig createSslContext(InputStream[] certificateStreams, InputStream keyStoreStream, String password, ServerConfig serverConfig) throws Exception {
        SslSocketConfig sslSocketConfig = new SslSocketConfig();
        try {
            TrustManager[] trustManagers = createTrustManagers(certificateStreams);
            KeyManager[] keyManagers = createKeyManagers(keyStoreStream, password);
            SSLContext instance = SSLContext.getInstance(MultiValueHolder.SslValues.sslProtocol());
            X509TrustManager x509TrustManager = null;
            if (trustManagers != null) {
                x509TrustManager = new PinnedTrustManager(getX509TrustManager(trustManagers), serverConfig);
            } else {
                x509TrustManager = new PinnedTrustManager(null, serverConfig);
            }
            // The null SecureRandom makes init use the default source of randomness.
            instance.init(keyManagers, new TrustManager[]{x509TrustManager}, null);
            SSLSocketFactory socketFactory = instance.getSocketFactory();
            sslSocketConfig.socketFactory = socketFactory;
            sslSocketConfig.trustManager = x509TrustManager;
            return sslSocketConfig;
        } catch (NoSuchAlgorithmException e) {
            // Setup errors for algorithms, key management or key stores surface as AssertionError;
            // any other failure becomes a plain Exception with no message or cause.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        } catch (Exception e) {
            throw new Exception();
        }
    }

    /**
     * Returns the socket factory alongside the exact trust manager installed in it, so callers can
     * pass both together.
     */
    public static class SslSocketConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static class EmptyTrustManager implements X509TrustManager {
        @Override // javax.net.ssl.X509TrustManager
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override // javax.net.ssl.X509TrustManager
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override // javax.net.ssl.X509TrustManager
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Checks a server chain in up to three stages, returning at the first that passes.
     */
    public static class PinnedTrustManager implements X509TrustManager {
        public X509TrustManager systemTrustManager;
        public X509TrustManager customTrustManager;
        public ServerConfig pinConfig;

        /**
         * Initialising the factory with a null KeyStore gives the platform default trust store,
         * whose first X509 manager becomes the fallback; the passed manager may be null.
         */
        public PinnedTrustManager(X509TrustManager x509TrustManager, ServerConfig serverConfig) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            instance.init((KeyStore) null);
            this.systemTrustManager = SslUtils.getX509TrustManager(instance.getTrustManagers());
            this.customTrustManager = x509TrustManager;
            this.pinConfig = serverConfig;
        }

        // Accepted if the bundled certificates, the system store or the configured pins trust the chain.
        @Override // javax.net.ssl.X509TrustManager
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The bundled certificates are tried first. Their error text is kept only for the
            // final log line and stays empty when no bundled manager exists.
            X509TrustManager customManager = this.customTrustManager;
            String localTrustError;
            if (customManager != null) {
                try {
                    customManager.checkServerTrusted(chain, authType);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    localTrustError = e.toString();
                }
            } else {
                localTrustError = "";
            }
            try {
                // Reached only when the bundled check failed or was absent.
                this.systemTrustManager.checkServerTrusted(chain, authType);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                String serverTrustError = e.toString();
                try {
                    // Pins are the last resort, checked only after both trust managers rejected
                    // the chain.
                    checkPins(chain);
                    return;
                } catch (Exception pinError) {
                    pinError.printStackTrace();
                    // All three error texts are logged together; the thrown exception carries none
                    // of them.
                    LogUtils.i("checkServerTrusted:" + pinError.toString() + ",serverTrustError:" + serverTrustError + ",localTrustError:"
                            + localTrustError);
                    throw new CertificateException();
                }
            }
        }

        /**
         * Throws unless some certificate's base64-encoded DER form appears in the ServerConfig
         * text and every link below it in the chain checks out. A null or empty chain, or missing
         * config or text, fails at once.
         */
        public final void checkPins(X509Certificate[] chain) throws CertificateException {
            String pins;
            if (chain == null || chain.length == 0 || this.pinConfig == null || (pins = this.pinConfig.getServerUrl()) == null) {
                throw new CertificateException();
            }
            // Newlines are stripped so a base64 value wrapped over several lines still matches as
            // one substring.
            String replace = pins.replace("\n", "");
            // Scans from the leaf upward and accepts the first matching certificate whose lower
            // chain is valid.
            for (int index = 0; index < chain.length; index++) {
                if (replace.contains(Base64Utils.getEncoder().encodeToString(chain[index].getEncoded()))
                        && isIssuedUpTo(chain, index)) {
                    return;
                }
            }
            throw new CertificateException();
        }

        /**
         * Checks each link from chain[0] up to chain[anchorIndex]: the lower certificate is within
         * its validity dates, names the upper one as issuer and is signed by its key. For
         * anchorIndex 2 it checks 0 to 1 and 1 to 2; for 0 the loop never runs and the result is
         * true. Any exception, such as expiry or a bad signature, yields false.
         */
        private static boolean isIssuedUpTo(X509Certificate[] chain, int anchorIndex) {
            try {
                for (int k = 0; k < anchorIndex; k++) {
                    chain[k].checkValidity();
                    if (!chain[k].getIssuerX500Principal().equals(chain[k + 1].getSubjectX500Principal())) {
                        return false;
                    }
                    chain[k].verify(chain[k + 1].getPublicKey());
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override // javax.net.ssl.X509TrustManager
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override // javax.net.ssl.X509TrustManager
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
