package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * B9: the proxy settings saved on the server screen become the proxies the DMS connections use;
 * with the proxy switched off they go direct.
 */
public class ProxySettingsTest {

	@BeforeClass
	public static void workDirectory() throws Exception {
		File home = Files.createTempDirectory("older-client-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		DBUtils.initAnywherePadState();
	}

	private static ProxyRecord proxy(boolean enabled) {
		ProxyRecord rec = new ProxyRecord();
		rec.setRecId(ProxyRecord.DEFAULT_PROXY_ID);
		rec.setField(ProxyRecord.PROXY_ENABLED, enabled ? ActiveSQLiteRecord.TRUE : ActiveSQLiteRecord.FALSE);
		rec.setField(ProxyRecord.HTTPS_URL, "proxy.example.org");
		rec.setField(ProxyRecord.HTTPS_PORT, "3128");
		rec.setField(ProxyRecord.HTTPS_ENABLED, ActiveSQLiteRecord.TRUE);
		return rec;
	}

	@Test
	public void savedProxyIsUsedUntilSwitchedOff() {
		try {
			ProxyUtils.refreshProxySettings(proxy(true));
			Proxy https = ProxyUtils.getHttpsProxy();
			assertEquals(Proxy.Type.HTTP, https.type());
			InetSocketAddress addr = (InetSocketAddress) https.address();
			assertEquals("proxy.example.org", addr.getHostString());
			assertEquals(3128, addr.getPort());
			assertEquals(Proxy.NO_PROXY, ProxyUtils.getHttpProxy());
		} finally {
			ProxyUtils.refreshProxySettings(proxy(false));
		}
		assertEquals(Proxy.NO_PROXY, ProxyUtils.getHttpsProxy());
	}
}
