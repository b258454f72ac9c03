/*
 * Accepts a server certificate only if the hash of its public key, computed by
 * PinnedSocketFactory.hashPublicKey, equals one of two fixed values. Accepted leaf certificates
 * are cached in a static set, so later handshakes with the same certificate skip the hashing.
 */
package com.elririo.services;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class PinningTrustManager implements X509TrustManager {

	final PinnedSocketFactory owner;
	
	PinningTrustManager(PinnedSocketFactory owner) {
		this.owner = owner;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// Only the leaf certificate chain[0] is checked; the rest of the chain is not examined
		// here.
		if (!PinnedSocketFactory.trustedCertificates.contains(chain[0])) {
			// The server's public key must match one of the pinned hashes
			String hash = PinnedSocketFactory.hashPublicKey(chain[0].getPublicKey().getEncoded());
			if (!"d5771e858febdfea9fd52d87ad36d605ed9c4667".equals(hash) && !"2485f617b2b853b6aa2471dea862b47e40fe8be0".equals(hash)) {
				CertificateException exception = new CertificatePinningException();
				Log.e("HTTPS", exception.getMessage(), exception);
				// Logged and then thrown, which fails the TLS handshake.
				throw exception;
			}
			PinnedSocketFactory.trustedCertificates.add(chain[0]);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
