package com.ralrofen.hnblife.application;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {

	//支持所有主机验证。
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }

}
