/*
 * Extends TimeoutSslSocketFactory by re-initialising its inherited sslContext with a
 * PinningTrustManager that is given this factory. It also offers the SHA-1 hex form of a public
 * key for comparing pins. trustedCertificates is a static synchronized set, so certificates
 * recorded there last for the process and may be added from several connection threads.
 */
package com.elririo.services;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.TrustManager;

/**
 * SSL factory for the app's own servers: its context uses PinningTrustManager, which accepts only
 * the pinned public keys.
 */
class PinnedSocketFactory extends TimeoutSslSocketFactory {

	/**
	 * Leaf certificates that have passed the pin check, shared by all connections.
	 */
	static final Set<X509Certificate> trustedCertificates = Collections.synchronizedSet(new HashSet<X509Certificate>());

	public PinnedSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null key managers and a null SecureRandom make SSLContext fall back to the provider
		// defaults.
		sslContext.init(null, new TrustManager[] { new PinningTrustManager(this) }, null);
	}

	/**
	 * SHA-1 of the encoded public key, as 40 lower-case hex digits.
	 */
	static String hashPublicKey(byte[] encodedKey) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(encodedKey);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns a byte such as -1 into 255, printed "ff"; the 20 digest bytes
				// give 40 digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
