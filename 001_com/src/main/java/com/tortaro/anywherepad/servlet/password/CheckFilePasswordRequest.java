/*
 * Sends a document id and password to the checkFilePwd endpoint and reports version 5.4 through
 * getConfig. parseBody reads a successful body with a Simple XML Persister into a ResponseEnvelope
 * with no payload, so only envelope data such as its message comes back. parseFailure and any read
 * error both yield null.
 */
package com.tortaro.anywherepad.servlet.password;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class CheckFilePasswordRequest extends AbstractServiceRequest {

	private static final Logger Logger2 = LoggerFactory.getLogger(CheckFilePasswordRequest.class);
	
	private static final String CHECK_PASSWORD_PATH = "/jsp/dm/servlet/checkFilePwd";
	private static final Version SERVICE_VERSION = new Version(5, 4);
	
	@Override
	public Version getConfig() {
		return SERVICE_VERSION;
	}
	
	protected ResponseEnvelope<Void> readCheckFilePassword(
		InputStream input, CheckFilePasswordParams params) {
	    return null;
	}
	
	protected ResponseEnvelope<Void> parseCheckFilePassword(
		InputStream input, CheckFilePasswordParams params) {
		try {
			// A new Persister is created for each response.
			Persister persister = new Persister();
			@SuppressWarnings("unchecked")
			ResponseEnvelope<Void> env =
				(ResponseEnvelope<Void>) persister.read(ResponseEnvelope.class, input);
			return env;
		} catch(Exception e) {
			// Any read or mapping exception is logged and turned into null, so callers get null
			// for both failure bodies and unreadable ones.
			Logger2.error("Failed to process input of web service check file password.", e);
			return null;
		}
	}

	@Override
	protected String getEndpoint() {
		return CHECK_PASSWORD_PATH;
	}

	@Override
	protected Object parseBody(InputStream input, RequestParams params) {
		// The params must be a CheckFilePasswordParams, or the cast throws ClassCastException.
		return parseCheckFilePassword(input, (CheckFilePasswordParams) params);
	}

	@Override
	protected Object parseFailure(InputStream input, RequestParams params) {
		return readCheckFilePassword(input, (CheckFilePasswordParams) params);
	}
}
