package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;
import com.tortaro.anywherepad.ui.screen.LoginScreen;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The proxy settings saved on the server screen become the proxies the DMS connections use;
 * with the proxy switched off they go direct; at a start the login screen makes the stored organisation's proxy apply.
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

	/**
	 * On a start the proxies are loaded before any organisation is current (AnywherePadMain.initApp); the login
	 * screen then makes the stored organisation of the DMS URL current, and from then on its saved proxy is used.
	 */
	@Test
	public void loginScreenAppliesTheStoredOrganisationsProxy() throws Exception {
		String dmsUrl = AnywherePadEngine.getDmsURL();
		OrgProfileRecord current = AnywherePadEngine.getOrgProfileRecord();
		// at the start no organisation is current yet: the default proxy record (direct) is loaded
		AnywherePadEngine.setOrgProfileRecord(null);
		ProxyUtils.refreshProxySettings();
		assertEquals(Proxy.NO_PROXY, ProxyUtils.getHttpsProxy());
		ProxyRecord proxy = proxy(true);
		proxy.setRecId(DBUtils.generateProxyId());
		OrgProfileRecord org = new OrgProfileRecord();
		org.setUrl("https://proxied.example.org");
		org.setShortName("PROXIED");
		org.setOrgName("Proxied");
		org.setServerId("S-PROXIED");
		org.setDescription("");
		org.setLogo("");
		org.setSuppPhone("");
		org.setSuppEmail("");
		org.setProxyRecId(proxy.getRecId());
		save(proxy, org);
		Shell shell = SWTUtils.getShell();
		SWTUtils.setDeviceDPI(shell.getDisplay().getDPI());
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		Composite padFrame = new Composite(shell, SWT.NONE);
		try {
			AnywherePadEngine.setDmsUrl(org.getUrl());

			new LoginScreen(padFrame, SWT.NONE);

			Proxy https = ProxyUtils.getHttpsProxy();
			assertEquals(Proxy.Type.HTTP, https.type());
			InetSocketAddress addr = (InetSocketAddress) https.address();
			assertEquals("proxy.example.org", addr.getHostString());
			assertEquals(3128, addr.getPort());
		} finally {
			padFrame.dispose();
			Connection conn = ConnectionManager.getConnection();
			try {
				org.delete(conn);
				proxy.delete(conn);
				conn.commit();
			} finally {
				ConnectionManager.closeConnection();
			}
			if (dmsUrl != null) {
				DBUtils.setState(Collections.singletonMap("DMS_URL", dmsUrl));
			}
			AnywherePadEngine.setDmsUrl(dmsUrl);
			AnywherePadEngine.setOrgProfileRecord(current);
			ProxyUtils.refreshProxySettings(proxy(false));
		}
	}

	private static void save(ProxyRecord proxy, OrgProfileRecord org) throws Exception {
		Connection conn = ConnectionManager.getConnection();
		try {
			proxy.save(conn);
			org.save(conn);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
	}
}
