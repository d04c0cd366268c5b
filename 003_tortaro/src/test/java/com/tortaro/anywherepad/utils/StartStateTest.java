package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.ui.screen.LoginScreen;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start keeps its state in the local SQLite database of the work directory, and the login
 * hub offers the stored organisations, the public one always among them.
 */
public class StartStateTest {

	@BeforeClass
	public static void freshWorkDirectory() throws Exception {
		File home = Files.createTempDirectory("older-client-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		DBUtils.initAnywherePadState();
	}

	private static void replaceProfilesWith(OrgProfileRecord rec) throws Exception {
		List<OrgProfileRecord> stored = DBUtils.retrieveOrgProfiles();
		Connection conn = ConnectionManager.getConnection();
		try {
			for (OrgProfileRecord old : stored) {
				old.delete(conn);
			}
			rec.save(conn);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
	}

	@Test
	public void publicOrganisationIsStoredOnceAtFirstStart() {
		List<OrgProfileRecord> orgs = DBUtils.retrieveOrgProfiles();
		assertEquals(1, orgs.size());
		assertEquals(AnywherePadEngine.getDefaultDmsUrl(), orgs.get(0).getUrl());
		assertEquals(1, DBUtils.retrieveOrgProfiles().size());
	}

	@Test
	public void profileUnderAnOldPublicNameIsReplacedKeepingItsProxy() throws Exception {
		OrgProfileRecord old = DBUtils.getDefaultOrgProfileRecord();
		old.setShortName(LoginScreen.OLD_SHORT_NAME_2);
		old.setProxyRecId(7);
		replaceProfilesWith(old);

		List<OrgProfileRecord> orgs = DBUtils.retrieveOrgProfiles();
		assertEquals(1, orgs.size());
		assertEquals(DBUtils.getDefaultOrgProfileRecord().getShortName(), orgs.get(0).getShortName());
		assertEquals(7, orgs.get(0).getProxyRecId());
	}
}
