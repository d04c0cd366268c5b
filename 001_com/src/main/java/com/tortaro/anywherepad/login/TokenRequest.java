/*
 * Sends token requests to /oauth/token and turns the JSON reply into a LoginToken with Gson. The
 * AbstractJsonRequest hooks cast the generic RequestParams to TokenRefreshParams and delegate to
 * typed overloads, so any other params type fails with a ClassCastException.
 */
package com.tortaro.anywherepad.login;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.account2.LoginToken;
import com.tortaro.anywherepad.network.AbstractJsonRequest;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyLookup;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class TokenRequest extends AbstractJsonRequest {

	/**
	 * Matches Java field names to JSON keys in lower case with underscores, so a field named
	 * accessToken reads the key access_token.
	 */
	private final Gson gson = new GsonBuilder()
	        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

	TokenRequest() {
	}

	@Override
	protected String getEndpoint() {
		return "/oauth/token";
	}

	protected LoginToken parseToken(JsonObject json) {
		return gson.fromJson(json, LoginToken.class);
	}

	/**
	 * Always returns null, so parseFailure yields null for every failure body.
	 */
	protected LoginToken parseStream(InputStream stream, TokenRefreshParams params) {
		return null;
	}

	@SneakyThrows
	protected HttpURLConnection openConnection(String url, TokenRefreshParams params, int maxRetries, HttpConnectionFactory connectionFactory,
	        ProxyLookup proxyLookup) {
		// Copies the params' values and arrays into RequestData, with maxRetries as the attempt
		// limit.
		RequestData data = RequestData.builder().url(url).values(params.getValues()).arrays(params.getArrays()).maxAttempts(maxRetries).build();
		// DmsConnector's default connection path is used unless both a connection factory and a
		// proxy lookup are supplied.
		if (connectionFactory == null || proxyLookup == null) {
			return DmsConnector.openConnection(data);
		} else {
			return DmsConnector.openConnection(data, connectionFactory, proxyLookup);
		}
	}

	@Override
	protected Object parseJson(JsonObject json) {
		return parseToken(json);
	}

	@Override
	protected Object parseFailure(InputStream stream, RequestParams params) {
		return parseStream(stream, (TokenRefreshParams) params);
	}

	/**
	 * The cast makes overload resolution pick the TokenRefreshParams version, so this call does
	 * not recurse into itself.
	 */
	@Override
	protected HttpURLConnection openConnection(String url, RequestParams params, int maxRetries, HttpConnectionFactory connectionFactory,
	        ProxyLookup proxyLookup) {
		return openConnection(url, (TokenRefreshParams) params, maxRetries, connectionFactory, proxyLookup);
	}

}
