/*
 * Accepts a TLS session only when the platform's default hostname verifier finds that the host
 * name matches the session's certificate.
 */
package com.norneria.pupildictation.base;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class SystemHostnameVerifier implements HostnameVerifier {
    // 主机名须与证书相符，由系统默认的校验判断
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
