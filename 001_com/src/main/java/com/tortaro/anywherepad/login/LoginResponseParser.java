/*
 * Turns the HTTP response of a login request into a SessionUser by choosing LoginManager's success
 * parser or failure parser from the status code. The connector given at construction is forwarded
 * only to the success parser.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.account2.SessionUser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyPair;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoginResponseParser {

	private static final Logger LOG = LoggerFactory.getLogger(LoginResponseParser.class);

	/**
	 * Handed unchanged to LoginManager.parseLoginStream for 2xx responses.
	 */
	private focusedText connector;

	LoginResponseParser() {
		this(new focusedText());
	}

	LoginResponseParser(focusedText connector) {
		this.connector = connector;
	}

	/**
	 * Lets the IOException from getResponseCode escape unchecked.
	 */
	@SneakyThrows
	SessionUser parseLoginResponse(String loginId, boolean hasPassword, SessionUser sessionUser, boolean isEncrypted, HttpURLConnection connection, String userId,
			KeyPair encryptedKeys) {
		// Stays null when the connection is null or the status is neither 2xx nor 500/401; for
		// example, a 404 returns null.
		SessionUser sessionInfo = null;
		if (connection != null) {
			int statusCode = connection.getResponseCode();
			InputStream inStr = null;
			// HttpURLConnection.getInputStream throws for error statuses, so the error stream is
			// read instead; the status code was already fetched above.
			try {
				inStr = connection.getInputStream();
			} catch (IOException e) {
				// error stream needs to be fetched if input stream fails
				inStr = connection.getErrorStream();
			}
			if (statusCode >= 200 && statusCode < 300) {
				LOG.info("Parsing success login response...");
				sessionInfo = LoginManager.parseLoginStream(inStr, sessionUser, loginId, isEncrypted, hasPassword, userId, connector, encryptedKeys);
				if (sessionInfo != null) {
					return sessionInfo;
				}
			} else if (statusCode == 500 || statusCode == 401) {
				LOG.info("Parsing fail login response...");
				sessionInfo = LoginManager.parseLoginResponse(inStr, sessionUser);
			}
		}
		return sessionInfo;
	}

}
