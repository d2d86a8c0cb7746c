/*
 * Builds an SSLSocketFactory and the X509TrustManager installed in it, from optional certificate
 * streams and an optional BKS key store. createSslSocketFactory loads trust managers from the
 * certificates and key managers from the key store. When certificates load, server chains go first
 * to the system default trust manager and only on rejection to one built from those certificates;
 * otherwise the system default is used alone. Loading errors are printed and yield null, which
 * changes the path taken instead of failing the call.
 */
package net.alvotec;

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

public class SslTrustHelper {
    public static final String KEY_STORE_TYPE = "BKS";
    public static final String KEY_STORE_STANDARD_ALGORITHM = "X.509";


    /**
     * Pairs the factory with the exact trust manager given to its SSLContext, so a client can be
     * handed both together.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * A null stream or password leaves keyManagers null, and SSLContext.init then uses its default
     * key managers. Certificates that fail to load make loadTrustManagers return null, so the
     * system default alone checks servers. Only NoSuchAlgorithmException, KeyManagementException
     * and KeyStoreException escape, rethrown as AssertionError.
     */
    public static SslConfig createSslSocketFactory(InputStream[] cer, InputStream bks, String password) {
        SslConfig sslConfig = new SslConfig();
        try {
            TrustManager[] trustManager = loadTrustManagers(cer);
            KeyManager[] keyManagers = loadKeyManagers(bks, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager customTrustManager;
            if (trustManager != null) {
                customTrustManager = new FallbackTrustManager(findX509TrustManager(trustManager));
            } else {
                //未指定证书时使用系统默认的证书校验
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore selects the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                customTrustManager = findX509TrustManager(factory.getTrustManagers());
            }
            // The null third argument lets SSLContext use its default SecureRandom.
            sslContext.init(keyManagers, new TrustManager[]{customTrustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = customTrustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }


    //从给定列表中取出X509TrustManager
    public static X509TrustManager getX509TrustManager(TrustManager[] trustManager) {
        // Returns the same as findX509TrustManager; FallbackTrustManager calls it under this name.
        return findX509TrustManager(trustManager);
    }

    /**
     * Holds two delegates: the platform default, built in the constructor, and the manager passed
     * in.
     */
    public static class FallbackTrustManager implements X509TrustManager {
        public X509TrustManager systemTrustManager;
        public X509TrustManager customTrustManager;

        public FallbackTrustManager(X509TrustManager trustManager)
                throws KeyStoreException, NoSuchAlgorithmException {

            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            systemTrustManager = getX509TrustManager(factory.getTrustManagers());
            this.customTrustManager = trustManager;
        }

        /**
         * 此处为客户端验证，暂可忽略
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws
                CertificateException {
            try {
                // A chain the system rejects is checked again by the custom manager. If that check
                // fails too, the caller sees its CertificateException, not the system one.
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        /**
         * 返回空数组
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

    /**
     * 信任所有 慎用
     */
    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * 获取keyManagers
     * 用于SSL双向认证
     */
    public static KeyManager[] loadKeyManagers(InputStream bks, String password) {
        // One password both opens the store and unlocks its keys. Any failure is printed and the
        // method returns null.
        try {
            if (null == bks || null == password) {
                return null;
            }

            //获得密钥库
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
            //加载密钥库
            keyStore.load(bks, password.toCharArray());
            //获取密钥管理器工厂
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory
                    .getDefaultAlgorithm());
            //初始化密钥管理器工厂
            factory.init(keyStore, password.toCharArray());
            //获取密钥管理器
            return factory.getKeyManagers();

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取trustManagers
     * 用于HTTPS单向认证
     */
    public static TrustManager[] loadTrustManagers(InputStream... cer) {
        try {
            // A null or empty argument returns null, which createSslSocketFactory takes to mean
            // the system default.
            if (null == cer || cer.length <= 0) {
                return null;
            }
            //获取证书工厂
            CertificateFactory certificateFactory = CertificateFactory.getInstance(KEY_STORE_STANDARD_ALGORITHM);
            //获取默认密钥仓库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store to receive the certificates.
            keyStore.load(null);

            //加载证书
            int index = 0;
            for (InputStream inputStream : cer) {
                // Each certificate is stored under its position as alias, "0", "1" and so on, so
                // duplicates become separate entries.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate
                        (inputStream));
                // Each stream is closed once parsed, so callers cannot reuse it; close errors are
                // ignored.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            //获取trustManagerFactory实例
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance
                    (TrustManagerFactory.getDefaultAlgorithm());
            //初始化密钥库
            trustManagerFactory.init(keyStore);
            //获取所有的trustManager
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 返回列表中第一个X509TrustManager，没有则返回null
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] allTrustManager) {

        // Returns the first X509TrustManager in array order, or null if there is none. A null
        // array throws NullPointerException.
        for (TrustManager trustManager : allTrustManager) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
