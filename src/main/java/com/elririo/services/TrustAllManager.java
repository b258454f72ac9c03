/*
 * Trust manager that resolves the platform's default X509TrustManager once per instance and
 * forwards every server check, client check and accepted-issuer query to it. The platform manager
 * is looked up with a null KeyStore, which makes the factory use the system's default trust store.
 */
package com.elririo.services;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

	final TrustAllSocketFactory owner;

	private final X509TrustManager platform = platformTrustManager();
	
	TrustAllManager(TrustAllSocketFactory owner) {
		this.owner = owner;
	}

	/**
	 * Returns the first X509TrustManager the default factory offers. A security error, or a
	 * factory with no such manager, throws IllegalStateException, which fails construction.
	 */
	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// Throws CertificateException for any chain the platform does not trust.
		platform.checkServerTrusted(chain, authType);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}

}
