package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.snapps.swt.SquareButton;
import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.premeeting.JoinStatusWrapper;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.NewServerUrlMaint;
import com.tortaro.anywherepad.ui.screen.NewStartMeeting;
import com.tortaro.stubs.dms.DmsStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the older client against the DMS stand-in, through the client's own request and parser
 * classes: organisation check, quick meeting, library listing, document download.
 */
public class DmsRoundTripTest {

	private static String url;

	@BeforeClass
	public static void signedIn() throws Exception {
		url = StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
	}

	/** Adding an organisation reads its details and server id from the server it names. */
	@Test
	public void organisationDetailsComeFromTheServer() throws Exception {
		assertEquals("Stand-in Organisation", DMSUtils.getOrganisationDetails(url).getName());
		assertEquals("S-STANDIN-01", DMSUtils.getServerId(url));
	}

	/**
	 * An organisation added on the server screen (NewServerUrlMaint, the login screen's "Add an organisation")
	 * is checked at its https address and stored with its proxy record, "Use same proxy" as its checkbox shows it
	 * (ticked for a new organisation), so that editing it later shows the same choice.
	 */
	@Test
	public void addedOrganisationKeepsItsProxyChoice() throws Exception {
		// a second stand-in that also answers on https (organisations are always added with https), trusted here
		File state = Files.createTempDirectory("dms-tls").toFile();
		int httpsPort = freePort();
		DmsStandIn.main(new String[] { "--port", String.valueOf(freePort()), "--data", "../stubs/server/data", "--state",
				new File(state, "dms").getPath(), "--https-port", String.valueOf(httpsPort) });
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(new File(state, "dms/dms-tls.p12").toPath())) {
			keys.load(in, "standin".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		SSLSocketFactory jvmDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		String added = "https://127.0.0.1:" + httpsPort;
		OrgProfileRecord current = AnywherePadEngine.getOrgProfileRecord();
		ProgramStart.start();
		Shell shell = SWTUtils.getShell();
		Display display = shell.getDisplay();
		// the user types the address and presses Save, leaving the proxy part as it opens; any other window is closed
		// after 30 s so that a fault fails instead of waiting
		long end = System.currentTimeMillis() + 30000;
		boolean[] saved = { false };
		Runnable user = new Runnable() {
			@Override
			public void run() {
				Shell dialog = NewServerUrlMaint.getServerMaintShell();
				if (System.currentTimeMillis() < end) {
					display.timerExec(200, this);
				} else {
					for (Shell other : display.getShells()) {
						if (other != shell) {
							other.close();
						}
					}
				}
				if (!saved[0] && dialog != null && !dialog.isDisposed() && dialog.isVisible()) {
					saved[0] = true;
					// typed and pressed from the display's queue, not from inside the dialog's own open (GTK runs timers there)
					display.asyncExec(() -> {
						ProgramStart.find(dialog, Text.class).get(0).setText(added);
						Event enter = new Event();
						enter.character = SWT.CR;
						ProgramStart.find(dialog, SquareButton.class).get(0).notifyListeners(SWT.KeyDown, enter);
					});
				}
			}
		};
		display.timerExec(200, user);
		OrgProfileRecord org = new OrgProfileRecord();
		org.setUrl(added);
		int[] proxyId = { 0 };
		try {
			ProgramStart.settle(display);
			NewServerUrlMaint.launch(null, null, true, DBUtils.retrieveOrgProfiles());

			Connection conn = ConnectionManager.getConnection();
			try {
				assertTrue("the organisation is stored", org.exists(conn));
				org.retrieve(conn);
				proxyId[0] = org.getProxyRecId();
			} finally {
				ConnectionManager.closeConnection();
			}
			ProxyRecord proxy = ProxyRecord.retrieveDefaultProxyRecord(proxyId[0]);
			assertEquals(Integer.valueOf(1), proxy.getInteger(ProxyRecord.SAME_PROXY_FOR_ALL));
			assertEquals(Integer.valueOf(0), proxy.getInteger(ProxyRecord.PROXY_ENABLED));
		} finally {
			display.timerExec(-1, user);
			HttpsURLConnection.setDefaultSSLSocketFactory(jvmDefault);
			Connection conn = ConnectionManager.getConnection();
			try {
				org.delete(conn);
				ProxyRecord proxy = new ProxyRecord();
				proxy.setRecId(proxyId[0]);
				proxy.delete(conn);
				conn.commit();
			} finally {
				ConnectionManager.closeConnection();
			}
			DBUtils.setState(Collections.singletonMap("DMS_URL", url));
			AnywherePadEngine.setDmsUrl(url);
			AnywherePadEngine.setOrgProfileRecord(current);
			ProxyUtils.refreshProxySettings();
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The client waits for a quick meeting in the live list under the id the meet-now reply gave. */
	@Test
	public void quickMeetingIsListedUnderTheIdItReturns() throws Exception {
		MeetNowDetails made = DMSUtils.startMeetNow(AnywherePadEngine.getLoginUser().getLoginId(), "Round trip", new ErrorBean());
		assertTrue(DMSUtils.getStatus(made.getStatus()));
		List<String> live = new ArrayList<String>();
		for (RemoteMeetingDetails rm : DMSUtils.getRemoteMeetingList().getMeetings()) {
			live.add(rm.getId());
		}
		assertTrue(live + " lacks " + made.getRemoteMeetingId(), live.contains(made.getRemoteMeetingId()));
	}

	/**
	 * The quick meeting screen (NewStartMeeting, as the main menu's entry shows it) offers today's month and day
	 * as the title that Start sends when the field is left empty (startNewMeeting takes the same default).
	 */
	@Test
	public void quickMeetingWithoutATitleIsNamedForToday() throws Exception {
		ProgramStart.start();
		NewStartMeeting screen = new NewStartMeeting(SWTUtils.getShell(), SWT.NONE);
		try {
			screen.initControl();
			Text title = ProgramStart.find(screen, Text.class).get(0);
			assertEquals("", title.getText());
			Date today = new Date();
			assertEquals("Meeting " + new SimpleDateFormat("MMMM").format(today) + " " + new SimpleDateFormat("dd").format(today),
					title.getMessage());
		} finally {
			screen.dispose();
		}
	}

	/** A quick meeting made from a document has that document as its agenda. */
	@Test
	public void quickMeetingFromADocumentHasItAsItsAgenda() throws Exception {
		MeetNowDetails made = DMSUtils.startMeetNow(AnywherePadEngine.getLoginUser().getLoginId(), "From a photo",
				new String[] { "D-2001" }, null, new ErrorBean());
		RemoteMeetingDetails rm = DMSUtils.joinRemoteMeeting(made.getRemoteMeetingId(), new JoinStatusWrapper());
		assertEquals(1, rm.getAgendas().size());
		assertEquals("D-2001", rm.getAgendas().get(0).getFiles().get(0).getDocId());
	}

	/** The library's top level lists the server's folders. */
	@Test
	public void libraryTopLevelListsTheServersFolders() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		DirectoryListing dir = DMSUtils.getListing(url + "/jsp/dm/servlet/getContents", "", params, new ErrorBean(),
				new DMSResponseResult());
		List<String> names = new ArrayList<String>();
		for (HashMap<String, String> fileSysObject : dir.getFileSysObjects()) {
			names.add(fileSysObject.get("NAME"));
		}
		assertTrue(names.toString(), names.contains("Board Documents"));
	}

	/** A document is downloaded with the user's regional token; a forged token is refused. */
	@Test
	public void documentDownloadCarriesTheRegionalToken() throws Exception {
		File dir = Files.createTempDirectory("download").toFile();
		Map<String, String> params = new HashMap<String, String>();
		params.put("DOC_ID", "D-2001");
		DMSResponseResult ok = new DMSResponseResult();
		File pdf = DMSUtils.retrieveFileFromURL(url + "/download.dms", params, dir.getPath(), "pack.pdf", ok);
		assertTrue(ok.isSuccess());
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

		String ownToken = AnywherePadEngine.getLoginUser().getAuthKey();
		AnywherePadEngine.getLoginUser().setAuthKey(SecurityUtils.generateRegionalAuthKey("1002"));
		try {
			DMSResponseResult forged = new DMSResponseResult();
			DMSUtils.retrieveFileFromURL(url + "/download.dms", new HashMap<String, String>(params), dir.getPath(), "other.pdf", forged);
			assertFalse(forged.isSuccess());
		} finally {
			AnywherePadEngine.getLoginUser().setAuthKey(ownToken);
		}
		assertNotNull(ownToken);
	}
}
