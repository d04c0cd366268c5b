package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.premeeting.JoinStatusWrapper;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the older client against the DMS stand-in, through the client's own request and parser
 * classes: B8 organisation check, B18 quick meeting, B20 library listing, B23 document download.
 */
public class DmsRoundTripTest {

	private static String url;

	@BeforeClass
	public static void signedIn() throws Exception {
		url = StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
	}

	/** B8: adding an organisation reads its details and server id from the server it names. */
	@Test
	public void organisationDetailsComeFromTheServer() throws Exception {
		assertEquals("Stand-in Organisation", DMSUtils.getOrganisationDetails(url).getName());
		assertEquals("S-STANDIN-01", DMSUtils.getServerId(url));
	}

	/** B18: the client waits for a quick meeting in the live list under the id the meet-now reply gave. */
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

	/** B18: a quick meeting made from a document has that document as its agenda. */
	@Test
	public void quickMeetingFromADocumentHasItAsItsAgenda() throws Exception {
		MeetNowDetails made = DMSUtils.startMeetNow(AnywherePadEngine.getLoginUser().getLoginId(), "From a photo",
				new String[] { "D-2001" }, null, new ErrorBean());
		RemoteMeetingDetails rm = DMSUtils.joinRemoteMeeting(made.getRemoteMeetingId(), new JoinStatusWrapper());
		assertEquals(1, rm.getAgendas().size());
		assertEquals("D-2001", rm.getAgendas().get(0).getFiles().get(0).getDocId());
	}

	/** B20: the library's top level lists the server's folders. */
	@Test
	public void libraryTopLevelListsTheServersFolders() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		DirectoryListing dir = DMSUtils.getListing(url + "/jsp/dm/servlet/getContents", "", params, new ErrorBean(),
				new DMSResponseResult());
		List<String> names = new ArrayList<String>();
		for (HashMap<String, String> obj : dir.getFileSysObjects()) {
			names.add(obj.get("NAME"));
		}
		assertTrue(names.toString(), names.contains("Board Documents"));
	}

	/** B23: a document is downloaded with the user's regional token; a forged token is refused. */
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
