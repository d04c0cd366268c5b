package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.sql.Connection;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.junit.Test;

/**
 * B5: the e-mail typed on the enter-email screen (EnterEmail's button calls LoginUtils.handleInputEmail) is checked
 * with the DMS under the screen's progress window (CheckEmailThread); an account the DMS knows lets the sign-in go on,
 * and the address is kept as the previous user for the next start.
 */
public class EnterEmailCheckTest {

	@Test
	public void aKnownAddressPassesTheCheckAndIsKept() throws Exception {
		String server = StandInDms.start();
		// as AnywherePadMain.initApp and launch do before the first screen
		ProxyUtils.loadProxy();
		ProxyUtils.refreshProxySettings();
		Shell main = SWTUtils.getShell();
		SWTUtils.setDeviceDPI(main.getDisplay().getDPI());
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		AnywherePadMain.icons = new Image[] { SWTResourceManager.getImage(AnywherePadMain.class, "/images/64x64_v2.png") };

		// the stand-in's organisation, added and then chosen on the login screen (LoginScreen sets it so)
		DBUtils.saveOrgProfile(server);
		for (OrgProfileRecord org : DBUtils.retrieveOrgProfiles()) {
			if (server.equals(org.getUrl())) {
				AnywherePadEngine.setOrgProfileRecord(org);
			}
		}
		Display display = SWTUtils.getDisplay();
		// a refusal opens an error dialog; close it after a while so that the test fails instead of waiting
		display.timerExec(30000, () -> {
			for (Shell shell : display.getShells()) {
				if (shell != main) {
					shell.close();
				}
			}
		});

		try {
			assertTrue(LoginUtils.handleInputEmail("bob@example.org"));

			assertEquals("bob@example.org", DBUtils.retrieveState().getString("DMS_PREVIOUS_USER_ID"));
		} finally {
			forgetOrganisation(server);
		}
	}

	/** The stand-in's organisation goes again, so that later tests find only the profiles of a first start. */
	public static void forgetOrganisation(String server) throws Exception {
		for (OrgProfileRecord org : DBUtils.retrieveOrgProfiles()) {
			if (server.equals(org.getUrl())) {
				Connection conn = ConnectionManager.getConnection();
				try {
					org.delete(conn);
					conn.commit();
				} finally {
					ConnectionManager.closeConnection();
				}
			}
		}
	}
}
