/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext and carry the app's
 * configured read timeout. Subclasses must initialise sslContext in their constructor with their
 * trust managers. Until that happens, createSocket fails, because an uninitialised SSLContext
 * cannot supply a socket factory.
 */
package com.elririo.services;

import com.elririo.utils.settings.SettingsManager;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

abstract class TimeoutSslSocketFactory extends SSLSocketFactory {

	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TimeoutSslSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}

	@Override
	public Socket createSocket() throws IOException {
		Socket socket = sslContext.getSocketFactory().createSocket();
		// The timeout is read from settings for each socket, so a changed setting applies to new
		// connections.
		socket.setSoTimeout(SettingsManager.getInstance().getSocketTimeout());
		return socket;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Wraps an already connected socket in TLS and gives it the same timeout.
		Socket connect = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		connect.setSoTimeout(SettingsManager.getInstance().getSocketTimeout());
		return connect;
	}
}
