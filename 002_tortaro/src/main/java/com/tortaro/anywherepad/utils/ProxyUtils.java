/*
 * Builds and caches the proxy objects used by the client's network code from a stored ProxyRecord,
 * and installs matching credentials. Settings are read lazily into the shared proxySettings field.
 * Each getter builds its java.net.Proxy, or the HttpClient HttpHost, on first use and keeps it
 * until refreshProxySettings clears every cache and rebuilds them in order, ending with the
 * Authenticator. loadProxy creates a default record from the operating system's proxy
 * configuration when none exists yet, by asking the default ProxySelector once per scheme. The
 * caches are plain static fields with no locking.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

public class ProxyUtils
{
	private static final Logger log = Logger.getLogger(ProxyUtils.class);
	
	/**
	 * Each cached proxy is null until built, then holds either a real proxy or Proxy.NO_PROXY, so
	 * a disabled protocol is also cached rather than re-read.
	 */
	private static Proxy httpProxy = null;
	private static Proxy socksProxy = null;
	
	private static Proxy httpsProxy = null;
	/**
	 * Unlike the other caches, this one stays null when no proxy applies.
	 */
	private static HttpHost httpClientProxy = null;
	
	/**
	 * Shared by every init and setup method; null means the record must be loaded again.
	 */
	private static ProxyRecord proxySettings = null; 
	
	private ProxyUtils()
	{
		
	}
	
	/**
	 * Loads the record at most once. The id comes from the organisation profile and falls back to
	 * 1 if that lookup throws for any reason.
	 */
	private static void initProxySettings()
	{
		if (proxySettings == null)
		{
			int proxyId = 1;
			try
			{
				proxyId = AnywherePadEngine.getOrgProfileRecord().getProxyRecId();
			}
			catch (Exception amsg)
			{
				
			}
			proxySettings = ProxyRecord.retrieveDefaultProxyRecord(proxyId);
			log.debug("ProxyEnabled? " + proxySettings.isProxyEnabled());			
		}
	}
	
	/**
	 * Saves the caller's record with its id set to -1 for the duration, then reloads the record
	 * with id -1 as the active settings. The finally block restores the original id, so the
	 * caller's object keeps its id even if saving fails. A failed save is only printed, and the
	 * reload still runs.
	 */
	private static void initProxySettings(ProxyRecord proxy)
	{
		if (proxySettings == null)
		{
			int recId = proxy.getRecId();
			proxy.setRecId(-1);

			Connection connection = null;
			try
			{
				connection = ConnectionManager.getConnection();				
				proxy.save(connection);
				connection.commit();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			finally
			{
				proxy.setRecId(recId);
				if (connection != null)
				{
					try
					{
						ConnectionManager.closeConnection();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
			}

			proxySettings = ProxyRecord.retrieveDefaultProxyRecord(-1);
			log.debug("ProxyEnabled? " + proxySettings.isProxyEnabled());			
		}
	}
	
	/**
	 * Runs only when the database has no default proxy record. Detection is switched on only
	 * around the probing; the finally block switches it off again and clears the default selector.
	 * Auto-commit is off, so the three groups of fields are saved in one transaction, and any
	 * failure is logged at debug level with nothing committed.
	 */
	public static void loadProxy()
	{
		Connection conn = null;
		try
		{
			conn = ConnectionManager.getConnection();
			conn.setAutoCommit(false);
			if (!ProxyRecord.hasDefaultProxyRecord(conn))
			{
				ProxyUtils.enableProxyDetection(true);
				try
				{
				ProxyRecord rec = ProxyRecord.retrieveDefaultProxyRecord(conn, 1);
	
				// The socket scheme asks the selector for its SOCKS proxy; the http and https
				// probes below do the same for those schemes.
				InetSocketAddress socksUrl = getProxyAddress("socket://0.0.0.0");
				if (socksUrl != null)
				{				
					rec.setField("SOCKS_ENABLED", ActiveSQLiteRecord.TRUE);
					rec.setField("SOCKS_URL", socksUrl.getHostName());
					rec.setField("SOCKS_PORT", socksUrl.getPort());
				}
	
				InetSocketAddress httpUrl = getProxyAddress("http://0.0.0.0");
				if (httpUrl != null)
				{
					rec.setField("HTTP_ENABLED", ActiveSQLiteRecord.TRUE);
					rec.setField("HTTP_URL", httpUrl.getHostName());
					rec.setField("HTTP_PORT", httpUrl.getPort());		
				}
	
				InetSocketAddress httpsUrl = getProxyAddress("https://0.0.0.0");
				if (httpsUrl != null)
				{
					rec.setField("HTTPS_ENABLED", ActiveSQLiteRecord.TRUE);
					rec.setField("HTTPS_URL", httpsUrl.getHostName());
					rec.setField("HTTPS_PORT", httpsUrl.getPort());
				}
	
				rec.save(conn);
				conn.commit();
				}
				finally
				{
				ProxyUtils.enableProxyDetection(false);
				ProxySelector.setDefault(null);			
				}
			}
		}
		catch (URISyntaxException ex)
		{
			log.debug("Exception ", ex);
		}
		catch (SQLException ex)
		{
			log.debug("Exception ", ex);
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					ConnectionManager.closeConnection();
				}
				catch (SQLException e)
				{
					SWTUtils.logError(e);
				}
			}
		}
	}	
	
	/**
	 * Returns the first proxy in the selector's answer that has an address. DIRECT entries have
	 * none and are skipped, so an answer of only [DIRECT] yields null and leaves the record's
	 * fields untouched.
	 */
	private static InetSocketAddress getProxyAddress(String url) throws URISyntaxException
	{
		ProxySelector defaultSel = ProxySelector.getDefault();
		List<Proxy> proxies = defaultSel.select(new URI(url));
		if (proxies != null)
		{
			for (Proxy proxy : proxies)
			{
				InetSocketAddress addr = (InetSocketAddress)proxy.address();
				if (addr != null)
				{	
					log.debug("[init]" + proxy.type() + " url: " + addr.getHostName() + ":" + addr.getPort());
					return addr;
				}
			}
		}
		
		return null;
	}
	
	public static void enableProxyDetection(boolean enabled)
	{
		System.setProperty("java.net.useSystemProxies", enabled ? "true" : "false");	
	}
	
	public static void refreshProxySettings()
	{
		// Every cache must be cleared first, because each init method does nothing while its field
		// is already set. The authenticator comes last because it reads the freshly loaded
		// proxySettings.
		httpProxy = null;
		httpsProxy = null;
		socksProxy = null;
		httpClientProxy = null;
		proxySettings = null;
		initProxySettings();
		initHttpProxy(proxySettings);
		initHttpsProxy(proxySettings);
		initSocksProxy(proxySettings);
		initHttpClientProxy(proxySettings);
		setupAuthenticator();
	}
	
	/**
	 * Same rebuild, but the settings come from the given record after it is saved, not from the
	 * organisation profile.
	 */
	public static void refreshProxySettings(ProxyRecord proxy)
	{
		httpProxy = null;
		httpsProxy = null;
		socksProxy = null;
		httpClientProxy = null;
		proxySettings = null;
		initProxySettings(proxy);
		initHttpProxy(proxySettings);
		initHttpsProxy(proxySettings);
		initSocksProxy(proxySettings);
		initHttpClientProxy(proxySettings);
		setupAuthenticator();		
		
	}
	
	/**
	 * Loads the settings if needed and builds the HTTP proxy on the first call; the result is kept
	 * until a refresh.
	 */
	public static Proxy getHttpProxy()
	{
		if (httpProxy == null)
		{
			initProxySettings();
			initHttpProxy(proxySettings);	
		}
		
		return httpProxy;
	}
	
	public static void initHttpProxy(ProxyRecord rec)
	{
		if (httpProxy == null && rec != null)
		{			
			String url = rec.getHttpUrl();
		  if (rec.isProxyEnabled() && rec.isHttpEnabled() && !StringUtils.isBlank(url))
			{
				int port = rec.getHttpPort();
				log.debug("HTTP proxy: " + url + ":" + port);
				log.debug("HTTP AuthEnabled:" + rec.hasHttpAuth());
				// createUnresolved builds the address without a DNS lookup, so an unknown proxy
				// host does not fail here.
				SocketAddress addr = InetSocketAddress.createUnresolved(url, port);
				httpProxy = new Proxy(Proxy.Type.HTTP, addr);
			}
			else
			{	
				log.debug("HTTP No Proxy");				
				httpProxy = Proxy.NO_PROXY;				
			}
		}
	}
	
	public static Proxy getSocksProxy()
	{
		if (socksProxy == null)
		{
			initProxySettings();
			initSocksProxy(proxySettings);
		}
		
		return socksProxy;
	}
	
	public static void initSocksProxy(ProxyRecord rec)
	{
		if (socksProxy == null && rec != null)
		{							
			String url = rec.getSocksUrl();
		  if (rec.isProxyEnabled() && rec.isSocksEnabled() && !StringUtils.isBlank(url))
			{
				int port = rec.getSocksPort();

				log.debug("SOCKS proxy: " + url + ":" + port);
				SocketAddress addr = InetSocketAddress.createUnresolved(url, port);
				socksProxy = new Proxy(Proxy.Type.SOCKS, addr);
			}
			else
			{	
				log.debug("SOCKS No Proxy");
				socksProxy = Proxy.NO_PROXY;
			}
		}
	}

	public static Proxy getHttpsProxy()
	{
		if (httpsProxy == null)
		{
			initProxySettings();	
			initHttpsProxy(proxySettings);
		}
		
		return httpsProxy;
	}
	
	public static void initHttpsProxy(ProxyRecord rec)
	{
		if (httpsProxy == null && rec != null)
		{			
			String url = rec.getHttpsUrl();
  	  if (rec.isProxyEnabled() && rec.isHttpsEnabled() && !StringUtils.isBlank(url))
			{
				int port = rec.getHttpsPort();

				log.debug("HTTPS proxy: " + url + ":" + port);
				log.debug("HTTPS AuthEnabled:" + rec.hasHttpsAuth());
				SocketAddress addr = InetSocketAddress.createUnresolved(url, port);
				// java.net.Proxy has no HTTPS type; an HTTPS proxy is reached as an HTTP proxy
				// that tunnels the secure connection.
				httpsProxy = new Proxy(Proxy.Type.HTTP, addr);
			}
			else
			{	
				log.debug("HTTPS No Proxy");
				httpsProxy = Proxy.NO_PROXY;
			}
		}
	}
		
	public static HttpHost getHttpClientProxy()
	{
		if (httpClientProxy == null)
		{
			initProxySettings();	
			initHttpClientProxy(proxySettings);
		}
		
		return httpClientProxy;
	}
	
	/**
	 * Built from the HTTPS settings, with scheme http for the connection to the proxy itself.
	 * There is no cache check, so each call overwrites the field. When no proxy applies, the field
	 * is left as it was, which after a refresh means null, so getHttpClientProxy retries on every
	 * call.
	 */
	public static void initHttpClientProxy(ProxyRecord rec)
	{
		String url = rec.getHttpsUrl();
		if (rec.isProxyEnabled() && rec.isHttpsEnabled() && !StringUtils.isBlank(url))
		{
			int port = rec.getHttpsPort();
			log.debug("CommonsHTTP proxy: " + url + ":" + port);
			httpClientProxy = new HttpHost(url, port, "http");
		}
	}

	public static void setupAuthenticator()
	{
		ProxyAuthenticator auth = null;

		// A new cache drops credentials the HTTP handler remembered for earlier settings.
		AuthCacheValue.setAuthCache(new AuthCacheImpl());
		
		/*
		 * Only setup authentication: 
		 * 1) if proxy setting exists
		 * 2) proxy is Enabled
		 * 3) has authentication
		 */
		if (proxySettings != null && proxySettings.isProxyEnabled())
		{	
			if (proxySettings.hasAuthentication())
			{
				log.debug("Setup authentication");
				// A protocol's credentials are added only if that protocol is enabled and has its
				// own auth flag.
				auth = new ProxyAuthenticator();

				if (proxySettings.isHttpEnabled() && proxySettings.hasHttpAuth())
				{
					log.debug("Adding HTTP credentials to authenticator");
					auth.setHttpAuthentication(true);
					auth.setHttpUsername(proxySettings.getHttpUsername());
					auth.setHttpPassword(proxySettings.getHttpPassword());
				}

				if (proxySettings.isHttpsEnabled() && proxySettings.hasHttpsAuth())
				{
					log.debug("Adding HTTPS credentials to authenticator");
					auth.setHttpsAuthentication(true);
					auth.setHttpsUsername(proxySettings.getHttpsUsername());
					auth.setHttpsPassword(proxySettings.getHttpsPassword());					
				}

				if (proxySettings.isSocksEnabled() && proxySettings.hasSocksAuth())
				{
					log.debug("Adding SOCKS credentials to authenticator");
					auth.setSocksAuthentication(true);
					auth.setSocksUsername(proxySettings.getSocksUsername());
					auth.setSocksPassword(proxySettings.getSocksPassword());					
				}
				
			}
		}		
		// auth is still null when no credentials apply, which removes any default authenticator
		// installed earlier.
		Authenticator.setDefault(auth);
	}
	
	public static void setCredentials(DefaultHttpClient client)
	{
		// Credentials come from the HTTPS settings and are offered only to the HTTPS proxy's host
		// and port.
		if (proxySettings != null && proxySettings.isProxyEnabled() && proxySettings.isHttpsEnabled() 
				&& proxySettings.hasHttpsAuth())
		{
				// A null HTTPS port widens the scope to any port on that host.
				client.getCredentialsProvider().setCredentials(
						new AuthScope(proxySettings.getHttpsUrl(), proxySettings.getHttpsPort() == null
								? AuthScope.ANY_PORT : proxySettings.getHttpsPort()),
						new UsernamePasswordCredentials(proxySettings.getHttpsUsername(),
								proxySettings.getHttpsPassword()));			
		}
	}
}
