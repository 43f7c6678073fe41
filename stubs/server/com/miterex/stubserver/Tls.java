/*
 * Stands in for the company server's https: the stand-in's port served over TLS with a certificate
 * for 127.0.0.1 kept beside it (stubs/server/tls/stubserver.p12, made with the JDK's keytool; the
 * certificate alone is in tls/truststore.p12, for the JVM that talks to it: javax.net.ssl.trustStore).
 */
package com.miterex.stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tls {
	/** 测试用密钥库（tls/stubserver.p12、tls/truststore.p12）的口令 */
	static final String PASSWORD = "stubserver";

	private Tls() {
	}

	/** 在该地址上以密钥库（PKCS12）中的证书提供 https 的服务器 */
	static HttpsServer create(InetSocketAddress address, String keyStore) throws IOException {
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keyStore);
			try {
				keys.load(in, PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			// the JVM's preferred TLS provider: under Robolectric Conscrypt, beside which the JDK's own TLS
			// fails, so a test starts the server after Robolectric has set up (@Before or the test itself)
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			return https;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
