/*
 * Builds a TLS socket factory that trusts only the given certificates and can also present a
 * client key from a BKS store. The trust manager it creates is left in the static trustManager
 * field, so callers can pass factory and manager together to OkHttp. Each call overwrites that
 * field, so read it right after the call that built the factory.
 */
package com.beltabex.sdk.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 只信任给定证书的 SSL 工厂
 */
public class HttpsUtils {

	/** 最近一次生成的工厂所用的信任管理器（okhttp3 要与工厂一起传入） */
	public static X509TrustManager trustManager;

	/**
	 * @param certificates 信任的服务器证书（PEM）
	 * @param bksFile      客户端证书（BKS），可为 null
	 * @param password     客户端证书密码
	 */
	public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store, so no default system CAs are trusted.
			trustStore.load(null, null);
			for (int i = 0; i < certificates.length; i++) {
				trustStore.setCertificateEntry("ca" + i, cf.generateCertificate(certificates[i]));
				// Each stream is closed once parsed. Entries are named ca0, ca1 and so on by array
				// index.
				certificates[i].close();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			KeyManagerFactory kmf = null;
			if (bksFile != null) {
				KeyStore clientStore = KeyStore.getInstance("BKS");
				clientStore.load(bksFile, password.toCharArray());
				kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(clientStore, password.toCharArray());
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context.getSocketFactory();
		} catch (Exception e) {
			// Any failure, such as a bad certificate, a wrong password or a missing BKS provider,
			// is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
