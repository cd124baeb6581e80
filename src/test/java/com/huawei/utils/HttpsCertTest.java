package com.huawei.utils;

import static org.junit.Assert.assertTrue;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

/**
 * HttpsCert.invalid, as PreviewerMain calls it before the engine starts.
 */
public class HttpsCertTest {
    @Test
    public void invalidTrustsEveryHostName() {
        HttpsCert.invalid();
        // The default verifier is JVM-wide, so any later HttpsURLConnection accepts every host,
        // even with a null session.
        assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("not.the.certificate.host", null));
    }
}
