/*
 * Replaces the JVM-wide HttpsURLConnection defaults, so HTTPS connections opened afterwards with
 * those defaults accept any certificate chain and any host name. If the TLS context cannot be
 * built or initialised, the defaults stay as they were and only a warning is logged.
 */
package com.huawei.utils;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Turns off the certificate and host name checks of the previewed app's HTTPS connections.
 */
public class HttpsCert {
    /**
     * Trust every certificate and host name in the HttpsURLConnection defaults.
     */
    public static void invalid() {
        // Both check methods have empty bodies, so no chain is rejected. The issuer list is an
        // empty array, not null.
        TrustManager[] trustAll = {new X509TrustManager() {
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
        }};
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAll, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            // Host name checking is a step apart from the chain check, so it is replaced as well.
            // The lambda returns true for every name.
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
        } catch (GeneralSecurityException e) {
            LogTool.locateLog(Level.WARNING, "HttpsCert invalid failed: " + e.getMessage());
        }
    }
}
