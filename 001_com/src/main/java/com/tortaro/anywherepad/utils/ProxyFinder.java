/*
 * Resolves which proxy a URL should go through and caches the answer per host for thirty seconds.
 * findProxy serialises work per host and records the proxy the caller reports as failed. On a
 * cache miss it asks selectProxy, which uses the OS selector when enabled, otherwise PAC when
 * enabled and configured, with WPAD as the fallback. Candidates are filtered against failedProxies
 * and probed for reachability. If none survives, findProxy resets either the failed list or the
 * lazily built PAC and WPAD selectors, depending on whether the local address changed, and
 * searches once more.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.Platform;
import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.ProxySearch.Strategy;
import com.github.markusbernhardt.proxy.search.wpad.WpadProxySearchStrategy;
import com.github.markusbernhardt.proxy.util.ProxyException;
import com.github.markusbernhardt.proxy.util.ProxyUtil;

import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the proxy to use for a url from the OS settings, a PAC file or WPAD,
 * caching the result per host and skipping proxies that failed.
 */
public class ProxyFinder {
	/**
	 * Built eagerly through the private constructor, which also installs LogBridge as the proxy
	 * library's log backend.
	 */
	private static ProxyFinder instance = new ProxyFinder();

	static final Logger logger = LoggerFactory.getLogger(ProxyFinder.class);

	/**
	 * A host's cached answer, including NO_PROXY, is reused until this long after it was chosen.
	 */
	private static final long cacheTimeoutMillis = 30 * 1000;
	private final Map<String, CachedProxy> cachedProxies = Collections.synchronizedMap(new HashMap<String, CachedProxy>());
	/**
	 * One lock object per host, so lookups for different hosts run in parallel, while repeat
	 * lookups for the same host wait and then hit the cache.
	 */
	private final Map<String, Object> hostLocks = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Holds proxies that callers reported or that probes found unreachable; pickUsable skips them
	 * until findProxy or invalidateSelectors clears the set.
	 */
	private final Set<Proxy> failedProxies = Collections.synchronizedSet(new HashSet<Proxy>());

	private Supplier<String> pacUrlSupplier;
	private Supplier<Boolean> pacEnabled;
	private Supplier<Boolean> osSettingsEnabled;

	private ProxySelector pacSelector;  // proxy selector built from the PAC url.
	private ProxySelector wpadSelector; // proxy selector found using wpad.
	private InetAddress localAddress;

	private ProxyFinder() {
		this.pacUrlSupplier = ProxyManager::getNoProxyHosts;
		this.pacEnabled = ProxyManager::isHttpsAuthEnabled;
		this.osSettingsEnabled = ProxyManager::isSocksAuthEnabled;

		installLogBackend();
	}

	/**
	 * The suppliers are read at lookup time, so the callback's current settings apply to each
	 * search; this constructor does not install LogBridge.
	 */
	public ProxyFinder(DiagnosisCallback dc) {
		pacUrlSupplier = dc::getPacUrl;
		pacEnabled = dc::isPacEnabled;
		osSettingsEnabled = dc::isOsSettingsEnabled;
	}

	public static ProxyFinder getInstance() {
		return instance;
	}

	/**
	 * Built from the PAC url current at first use, so a later url change only takes effect after
	 * invalidateSelectors; a null result is retried on the next call.
	 */
	private synchronized ProxySelector getPacSelector() {
		if (pacSelector == null) {
			String pacUrl = pacUrlSupplier.get();
			logger.info("Retrieving new pac proxy selector using url: " + pacUrl);
			pacSelector = ProxyUtil.buildPacSelectorForUrl(pacUrl);
			logger.info("Found pacProxySelector: " + (pacSelector != null));
		}
		return pacSelector;
	}

	private synchronized ProxySelector getWpadSelector() {
		if (wpadSelector == null) {
			logger.info("Retrieving new WPAD proxy selector");
			try {
				// A ProxyException leaves wpadSelector null, so the next call searches again.
				wpadSelector = new WpadProxySearchStrategy().getProxySelector();
			} catch (ProxyException e) {
				logger.error("unable to find pac via wpad.", e);
			}
			logger.info("Found wpadProxySelector: " + (wpadSelector != null));
		}
		return wpadSelector;
	}

	private synchronized ProxySelector getOsSelector() {
		// Built anew on every call rather than cached. The IE strategy is added on Windows only:
		// it reads WinHttp, which other systems lack (loading it throws UnsatisfiedLinkError).
		logger.info("Retrieving new Default OS proxy selector");
		ProxySearch ps = new ProxySearch();
		ps.addStrategy(Strategy.OS_DEFAULT);
		if(Platform.isWindows()) {
			ps.addStrategy(Strategy.IE);
		}
		return ps.getProxySelector();
	}

	/**
	 * Called only after the local address changes; it also forgets failed proxies so they are
	 * probed afresh.
	 */
	private synchronized void invalidateSelectors() {
		logger.trace("Invalidating proxy selectors.");
		wpadSelector = null;
		pacSelector = null;
		failedProxies.clear();
	}

	public Proxy findProxy(String pUrlString, Proxy oldProxy) {
		logger.debug(String.format("Retrieving new proxy for %s old proxy %s", pUrlString, oldProxy));

		String urlString = pUrlString;
		if (StringUtils.isNotBlank(urlString) && urlString.startsWith("ws")) {
			// map ws/wss urls to http/https
			urlString = urlString.replaceFirst("ws", "http");
			logger.debug("Url ws has been replaced with http.");
		}

		String host = extractHost(urlString);
		// putIfAbsent on the synchronized map makes every thread for a host share the first lock
		// object stored.
		hostLocks.putIfAbsent(host, new Object());

		synchronized (hostLocks.get(host)) {
			// Recording the reported proxy first means any fresh selection below already skips it.
			recordFailure(oldProxy);
			CachedProxy cachedProxy = cachedProxies.get(host);
			if (cachedProxy != null && !cachedProxy.isExpired()) {
				logger.debug(String.format("Found cached proxy %s for host %s", cachedProxy.proxy, host));
				return cachedProxy.proxy;
			}

			logger.debug("No cached proxy. Looking for new proxy.");
			Proxy newProxy = selectProxy(urlString);
			// Null means no selector or URI was available, or every candidate had failed or was
			// unreachable and none was DIRECT.
			if (newProxy == null) { // check if the network has changed.
				logger.info("No new proxies were found. Clearing failed list and checking if network has changed.");
				if (networkChanged()) {
					logger.info("Network has changed. Invalidating wpad/pac selectors.");
					invalidateSelectors();
				} else {
					failedProxies.clear();
				}
				logger.info("Selecting a new proxy.");
				newProxy =  selectProxy(urlString);
			}
			if (newProxy == null)
				newProxy = Proxy.NO_PROXY; // default to this.
			// The NO_PROXY fallback is cached too, so the host goes direct for thirty seconds
			// before a new search.
			cachedProxies.put(host, new CachedProxy(newProxy, System.currentTimeMillis() + cacheTimeoutMillis));
			logger.info("Retrieved new proxy from proxy selector: " + newProxy);
			return newProxy;
		}
	}

	private void recordFailure(Proxy bad) {
		if (bad != null) {
			logger.info(String.format("Connect failed %s", bad));
			failedProxies.add(bad);
		}
	}

	/**
	 * The enabled flags are read on each call. OS settings win outright even when their selector
	 * yields nothing, while a PAC miss falls through to WPAD.
	 */
	private Proxy selectProxy(String urlString) {
		if (osSettingsEnabled.get()) {
			logger.info("Selecting proxy from default OS Setting...");
			return selectFrom(getOsSelector(), urlString);
		} else if(pacEnabled.get() && !StringUtils.isBlank(pacUrlSupplier.get())) {
			logger.info("Selecting proxy from pac...");
			Proxy pacProxy = selectFrom(getPacSelector(), urlString);
			if (pacProxy != null) {
				return pacProxy;
			}
		}
		logger.info("Selecting proxy from wpad...");
		return selectFrom(getWpadSelector(), urlString);
	}

	private Proxy selectFrom(ProxySelector selector, String urlString){
		if (selector == null)
			return null;

		URI uri;
		try {
			uri = new URI(urlString);
		} catch (URISyntaxException e) {
			logger.error(String.format("Failed to get URI of url %s", urlString), e);
			return null;
		}

		List<Proxy> proxies = selector.select(uri);
		Proxy usableProxy = pickUsable(proxies);
		if (usableProxy == null) {
			logger.info("No proxy found for url " + uri);
		}

		return usableProxy;
	}

	private Proxy pickUsable(List<Proxy> proxies) {
		// note that if we do not like any of the candidate proxies
		// we can fall back to DIRECT if that is an option.
		List<Proxy> candidates = new ArrayList<Proxy>();
		for (Proxy proxy : proxies) {
			if (!failedProxies.contains(proxy)) {
				candidates.add(proxy);
			}
		}
		// A DIRECT candidate is not returned at once: a reachable non-direct proxy later in the
		// list is preferred, and NO_PROXY is only the fallback.
		boolean gotDirect = false;
		for (Proxy proxy : candidates) {
			if (proxy.type().equals(Proxy.Type.DIRECT)) {
				gotDirect = true;
				continue;
			}

			// An unreachable proxy goes into failedProxies, so later lookups skip it without
			// probing it again.
			if (NetworkDiagnostics.isProxyReachable(new ProxyData(proxy))) {
				return proxy;
			} else {
				recordFailure(proxy);
			}
		}
		return gotDirect ? Proxy.NO_PROXY : null;
	}

	/*
	 * check if network had changed.
	 */
	private boolean networkChanged() {
		// The first call only records the address and reports a change, which makes the first miss
		// rebuild the PAC and WPAD selectors.
		if (localAddress == null) {
			localAddress = localHostAddress();
			logger.info("No local host saved. Storing the current localhost. This is considered a network change.");
			return true;
		}

		InetAddress newLocalHost = localHostAddress();
		if (logger.isTraceEnabled()) {
			logger.trace("Found new local host: " + newLocalHost);
			logger.trace("Current local host: " + localAddress);
		}
		// If localHostAddress failed and returned null, equals is false and the call counts as a
		// network change.
		boolean sameCurrentLocalHost = localAddress.equals(newLocalHost);
		logger.trace("Has same host: " + sameCurrentLocalHost);
		if (sameCurrentLocalHost == false) {// check if localhost changed.
			logger.info("New host is: " + newLocalHost);
			localAddress = newLocalHost; // use the changed value of the local host.
		}

		return !sameCurrentLocalHost;
	}

	private InetAddress localHostAddress() {
		InetAddress toReturn = null;
		try {
			toReturn = InetAddress.getLocalHost();
		} catch (Exception e) {
			logger.error("Failed to get local host of device.", e);
		}
		return toReturn;
	}

	private String extractHost(String url) {
		try {
			return new URI(url).toURL().getHost();
		} catch (Exception e) {
			logger.warn(String.format("Unable to get host from url %s", url), e);
			// An unparsable URL is used whole as the cache and lock key.
			return url;
		}
	}

	private void installLogBackend() {
		com.github.markusbernhardt.proxy.util.Logger.setBackend(new LogBridge(this));
	}

}
