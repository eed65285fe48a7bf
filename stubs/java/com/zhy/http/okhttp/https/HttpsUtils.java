// Stand-in for HttpsUtils of the okhttputils library (not served; not the real library): a trust
// manager that trusts exactly the given X.509 certificates and a TLS socket factory on it. Client
// key stores (bksFile) are not supported; the app passes null.
package com.zhy.http.okhttp.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {
	public static class SSLParams {
		public SSLSocketFactory sSLSocketFactory;
		public X509TrustManager trustManager;
	}

	public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
		// A client key store is refused here, unlike okhttputils, which loads it with the given
		// password and uses it for the key managers.
		if (bksFile != null) {
			throw new UnsupportedOperationException("client key stores are not supported by this stand-in");
		}
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			// A null certificates array throws NullPointerException here, unlike okhttputils,
			// which then falls back to a trust manager that accepts any server certificate.
			for (int i = 0; i < certificates.length; i++) {
				try (InputStream in = certificates[i]) {
					keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(in));
				}
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLParams params = new SSLParams();
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					params.trustManager = (X509TrustManager) tm;
				}
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{params.trustManager}, null);
			params.sSLSocketFactory = context.getSocketFactory();
			return params;
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
