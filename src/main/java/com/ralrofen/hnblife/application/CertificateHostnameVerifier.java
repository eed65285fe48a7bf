/*
 * Hands every hostname check to OkHttp's shared OkHostnameVerifier and returns its answer
 * unchanged, adding no rules of its own.
 */
package com.ralrofen.hnblife.application;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

class CertificateHostnameVerifier implements HostnameVerifier {

	//只接受证书中列出的主机名或 IP。
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }

}
