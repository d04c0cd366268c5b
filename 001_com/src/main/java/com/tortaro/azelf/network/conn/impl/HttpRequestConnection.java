/*
 * Issues one HTTP or HTTPS request to a URL built from a base address plus encoded query
 * parameters, retrying when the reply is not valid HTTP. Parameters, headers, timeouts and the
 * retry limit must be set before connect, which builds a fresh connection for each attempt. Read,
 * getResponseCode, getResponseHeaders and close all use the connection that connect leaves behind,
 * and they fail if connect has not run.
 */
package com.tortaro.azelf.network.conn.impl;

import com.tortaro.azelf.network.conn.SingleRequestConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestConnection implements SingleRequestConnection {

	private String requestURL;
	private HttpURLConnection conn;
	/**
	 * Total attempts connect may make, counting the first; at zero or below, one attempt is still
	 * made.
	 */
	private int retryLimit = 10;
	/**
	 * Timeouts are in milliseconds, so 30000 is 30 seconds; both apply to each attempt.
	 */
	private int readTimeout = 30000;
	private int connectTimeout = 30000;
	private Map<String, String> requestProperties;
	private Map<String, String[]> requestParameters;

	public HttpRequestConnection(String url) {
		requestURL = url;
		requestProperties = new HashMap<String, String>();
		requestParameters = new HashMap<String, String[]>();
	}
	
	public void setRequestParameter(String key, String...values) {
		requestParameters.put(key, values);
	}
	
	public void setRequestProperty(String key, String property) {
		requestProperties.put(key, property);
	}

	@Override
	public void connect() throws IOException {
		int i = 0;
		do {
			// Each retry drops the previous attempt's connection before opening a new one.
			if (conn != null) {
				conn.disconnect();
			}
			initializeConnection();
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			// Headers are applied before connecting because HttpURLConnection rejects them once
			// connected.
			for(String prop : requestProperties.keySet()) {
				conn.setRequestProperty(prop, requestProperties.get(prop));
			}
			conn.connect();
			i++;
		} while (conn.getResponseCode() < 0 && i < retryLimit);
		if (conn.getResponseCode() < 0) {
			throw new IOException("Response is not valid Http");
		}
	}

	private void initializeConnection() throws MalformedURLException, IOException {
		try {
			boolean isSSL = requestURL.startsWith("https");
			URL sourceURL = new URL(generateURLwithParams());
			if (isSSL) {
				// NO_PROXY sends the request directly, ignoring the system proxy settings.
				conn = (HttpsURLConnection) sourceURL.openConnection(Proxy.NO_PROXY);
			} else {
				conn = (HttpURLConnection) sourceURL.openConnection(Proxy.NO_PROXY);
			}
		} catch (MalformedURLException exc) {
			throw exc;
		} catch (IOException e) {
			throw e;
		}
	}

	private String generateURLwithParams() throws UnsupportedEncodingException {
		StringBuilder paramStr = new StringBuilder();
		for (String key : requestParameters.keySet()) {
			for (String value : requestParameters.get(key)) {
				paramStr.append("&" + URLEncoder.encode(String.valueOf(key), "UTF-8") + "="
						+ URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		}
		if (requestURL.indexOf("?") == -1)
			return requestURL + "?" + paramStr.toString();
		else
			return requestURL + paramStr.toString();
	}

	@Override
	public void close() throws IOException {
		conn.disconnect();
	}

	@Override
	public InputStream read() throws Exception {
		try {
			// For error statuses such as 404, getInputStream throws, so the error body is returned
			// instead.
			return conn.getInputStream();
		} catch (IOException e) {
			return conn.getErrorStream();
		}
	}
	
	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}
	
	public Map<String, List<String>> getResponseHeaders() {
		return conn.getHeaderFields();
	}

	public int getRetryLimit() {
		return retryLimit;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
}
