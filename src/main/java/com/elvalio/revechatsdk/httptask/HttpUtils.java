/*
 * Prepares an HTTPS connection for the download and upload tasks. getSSLConnection takes a
 * URLConnection that is not yet connected and gives it a TLS socket factory. It also sets a
 * hostname verifier that logs each host and then defers to the platform's default check.
 */
package com.elvalio.revechatsdk.httptask;

import android.content.Context;

import com.elvalio.revechatsdk.Utility.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpUtils {

    private static String TAG = "HttpUtils";

    public static HttpsURLConnection getSSLConnection(Context context, URLConnection urlConnection) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        String protocol = "TLS";
        // Passing nulls to init also selects the default key managers and the default
        // SecureRandom, so the platform trust store decides which server certificates pass.
        SSLContext sslContext = SSLContext.getInstance(protocol);
        // default trust managers
        sslContext.init(null, null, null);
        // The cast requires an https URL. A plain http connection throws ClassCastException here,
        // which DownloadFileTask catches as a failed download.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
        httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                Logger.logDebug(TAG, "Approving certificate for " + s);
                // Apart from the log line, the result is exactly the default verifier's answer for
                // host name s.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        // This has to be set before connect is called; DownloadFileTask connects only after this
        // method returns.
        httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        return httpsURLConnection;
    }

    private static KeyStore getKeyStore(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException {
        InputStream caInput;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        caInput = context.getAssets().open("revechat.cer");

        Certificate ca;
        ca = cf.generateCertificate(new BufferedInputStream(caInput));
        Logger.logInfo(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());

        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        return keyStore;
    }
}
