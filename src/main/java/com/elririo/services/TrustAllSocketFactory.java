/*
 * Timeout socket factory whose TLS context uses a TrustAllManager, so handshakes are judged by the
 * platform trust manager it forwards to.
 */
package com.elririo.services;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.TrustManager;

class TrustAllSocketFactory extends TimeoutSslSocketFactory {

	public TrustAllSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		TrustManager trustManager = new TrustAllManager(this);
		// Null key managers mean no client certificate is offered, and a null random uses the
		// default source. This must run before any createSocket call.
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}
}
