/*
 * Builds an Apache HttpClient with fixed 5-second connect and 30-second read timeouts, limits of
 * 30 connections, HTTP/1.1 and no expect-continue handshake. It routes through the proxy from
 * ProxyUtils when one is configured and attaches that helper's credentials. The URL's scheme
 * decides which connection manager the client gets.
 */
package com.tortaro.anywherepad.utils;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
	
	/**
	 * submitUrl must be non-null and only selects the manager. A case-insensitive "https" prefix
	 * gets a registry with http on 80 and https on 443 behind a BasicClientConnectionManager,
	 * which holds one connection at a time; any other URL gets DefaultHttpClient's own default
	 * manager.
	 */
	public static HttpClient initHttpClient(String submitUrl) {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used. 
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		// These raw names are the keys HttpConnectionParams writes, so they carry the same 5000 ms
		// and 30000 ms values.
		httpParameters.setIntParameter("http.connection.timeout", 5000);
		httpParameters.setIntParameter("http.socket.timeout", 30000);
		httpParameters.setParameter("http.conn-manager.max-total", 30);
		// ConnPerRouteBean(30) gives every route the same default limit of 30.
		httpParameters.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
		// With this off, request bodies are sent without first waiting for a 100 Continue reply.
		httpParameters.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		
		HttpHost httpProxy = ProxyUtils.getHttpClientProxy();
		if (httpProxy != null) {
			// The proxy becomes the default route for every request this client sends.
			httpParameters.setParameter("http.route.default-proxy", httpProxy);
		}
		
		DefaultHttpClient client = null;
		if (submitUrl.toLowerCase().startsWith("https")) {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
		    schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		    ClientConnectionManager connectionManager = new BasicClientConnectionManager(schemeRegistry);
	    	client = new DefaultHttpClient(connectionManager, httpParameters);
		}
		else {
			client = new DefaultHttpClient(httpParameters);
		}
		
		// Applied in both branches, after the client exists.
		ProxyUtils.setCredentials(client);
		
		return client;
	}
}
