/*
 * Answers the JDK's authentication callbacks with proxy credentials held in three maps, one per
 * proxy kind, keyed by "host:port". addCredentials and removeCredentials maintain those maps from
 * ProxyData entries. getPasswordAuthentication picks a map by requestor type and protocol and
 * looks up the requesting host and port in it. When nothing matches, it returns the base
 * Authenticator answer.
 */
package com.tortaro.anywherepad.utils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies stored proxy credentials, keyed by host and port, for HTTP, HTTPS
 * and SOCKS proxies.
 */
public class ProxyAuthenticator extends Authenticator {
	private static final Logger logger = LoggerFactory
			.getLogger(ProxyAuthenticator.class);

	/**
	 * A second entry with the same kind, host and port replaces the first.
	 */
	private Map<String, ProxyData> httpCredentials = new HashMap<>();
	private Map<String, ProxyData> httpsCredentials = new HashMap<>();
	private Map<String, ProxyData> socksCredentials = new HashMap<>();

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		if (logger.isDebugEnabled()) {
			logger.debug("RequestorType=" + getRequestorType());
			logger.debug("RequestingProtocol=" + getRequestingProtocol());
			logger.debug("Requesting Host=" + getRequestingHost());
			logger.debug("Requesting Port=" + getRequestingPort());
			logger.debug("Requesting Scheme=" + getRequestingScheme());
		}

		// Built the same way as keyOf, so host proxy.local and port 8080 give "proxy.local:8080",
		// and a stored entry matches only on that exact host string and port.
		String targetKey = formatKey(getRequestingHost(), getRequestingPort());

		// For PROXY requests over HTTP or HTTPS, the map is chosen by the scheme of the URL being
		// fetched, so an https URL reads httpsCredentials.
		if (getRequestorType() == RequestorType.PROXY) {
			String protocol = getRequestingURL().getProtocol();

			boolean eitherHTTP = StringUtils.equalsIgnoreCase(getRequestingProtocol(),
					"HTTP")
					|| StringUtils.equalsIgnoreCase(getRequestingProtocol(), "HTTPS");

			if (eitherHTTP) {
				if (StringUtils.equalsIgnoreCase(protocol,
						"HTTP")) {
					ProxyData auth = this.httpCredentials.get(targetKey);
					
					if (auth != null) {
						logger.debug("Getting http Authentication");
						return new PasswordAuthentication(auth.getUsername(),
								auth.getPassword().toCharArray());
					}
				}
				
				if (StringUtils.equalsIgnoreCase(protocol,
						"HTTPS")) {
					ProxyData auth = this.httpsCredentials.get(targetKey);
					if (auth != null) {
						logger.debug("Getting https Authentication");
						return new PasswordAuthentication(auth.getUsername(),
								auth.getPassword().toCharArray());
					}
				}
			}
			
			if (StringUtils.equalsIgnoreCase(getRequestingProtocol(),
					"SOCKS")) {
				ProxyData auth = this.socksCredentials.get(targetKey);
				if (auth != null) {
					
					logger.debug("Getting socks Authentication");
					return new PasswordAuthentication(auth.getUsername(),
							auth.getPassword().toCharArray());
				}
			}
		} else if (getRequestorType() == RequestorType.SERVER) {
			// SERVER requests get credentials only when the protocol is SOCKS5, and they read the
			// same SOCKS map.
			if (StringUtils.equalsIgnoreCase(getRequestingProtocol(),
					"SOCKS5")) {
				ProxyData auth = this.socksCredentials.get(targetKey);
				if (auth != null) {
					logger.debug("Getting socks Authentication");
					return new PasswordAuthentication(auth.getUsername(),
							auth.getPassword().toCharArray());
				}
			}
		}

		logger.debug("No authentication found for requester: " + targetKey
				+ ". Sending no authentication.");
		// The base Authenticator returns null here, which means no credentials are sent.
		return super.getPasswordAuthentication();
	}

	public void addCredentials(ProxyData auth) {
		// The fresh exception makes the debug log show the caller's stack before the null entry is
		// ignored.
		if(auth == null) {
			logger.debug("Passed null ProxyData on add of Authentication.",  new Exception());
			return;
		}
		// Entries with a null or empty host are skipped without logging.
		if (StringUtils.isEmpty(auth.getHost())) {
			return;
		}
		logger.info("Adding authentication for " + keyOf(auth));

		// DIRECT entries match no case and are not stored.
		switch (auth.getKind()) {
		case HTTP:
			httpCredentials.put(keyOf(auth), auth);
			break;
		case HTTPS:
			httpsCredentials.put(keyOf(auth), auth);
			break;
		case SOCKS:
			socksCredentials.put(keyOf(auth), auth);
			break;
		}
	}
	
	public ProxyData removeCredentials(ProxyData auth) {
		if(auth == null) {
			logger.debug("Passed null ProxyData on remove of Authentication.",  new Exception());
			return null;
		}
		
		if (StringUtils.isEmpty(auth.getHost())) {
			return null;
		}
		logger.info("Removing authentication for " + keyOf(auth));

		// Returns the removed entry, or null when none was stored or the kind is DIRECT.
		switch (auth.getKind()) {
		case HTTP:
			return this.httpCredentials.remove(keyOf(auth));
		case HTTPS:
			return this.httpsCredentials.remove(keyOf(auth));
		case SOCKS:
			return this.socksCredentials.remove(keyOf(auth));
		default:
			return null;
		}
	}

	private String keyOf(ProxyData data) {
		return formatKey(data.getHost(), data.getPort());
	}

	private String formatKey(String host, int port) {
		return host + ":" + port;
	}
}
