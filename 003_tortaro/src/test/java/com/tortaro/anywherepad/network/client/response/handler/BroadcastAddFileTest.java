package com.tortaro.anywherepad.network.client.response.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.utils.MeetingFileUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A file added during a meeting arrives as broadcast 206; the client hands the ready file's
 * details (its name taken from the file object) to the meeting's listeners, which keep the
 * document in the local state as the viewer's ResponseController does.
 */
public class BroadcastAddFileTest {

	@Test
	public void readyFileIsAddedToTheMeeting() throws Exception {
		StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
		final Map<String, Object> got = new HashMap<String, Object>();
		OutgoingClientConnection client = new OutgoingClientConnection();
		client.addResponseEventListener(new ResponseEventAdapter() {
			@Override
			public void processBroadcastAddFile(OutgoingClientConnection c, String fileId, boolean errInd, boolean readyInd,
					String sequence, String filename, String src, String addedBy, String smess, Map<String, Object> agenda,
					Map<String, Object> fileDetails, Map<String, Object> errorDetails, String displayNo) {
				got.put("ready", readyInd && !errInd);
				got.put("seq", sequence);
				got.put("name", filename);
				got.put("displayNo", displayNo);
				MeetingFileUtils.saveDocument(fileDetails);
			}
		});
		Map<String, Object> msg = new HashMap<String, Object>();
		msg.put("fileId", "D-77");
		msg.put("readyInd", "Y");
		msg.put("seq", "4");
		msg.put("fileName", "pending upload");
		msg.put("src", "4");
		msg.put("addedBy", "Bob Lim");
		msg.put("file", "{\"docId\":\"D-77\",\"objId\":\"77\",\"name\":\"Budget.pdf\",\"fileVersion\":\"1\",\"size\":\"1200\","
				+ "\"convertedSize\":\"1200\",\"uploadBy\":\"1002\"}");
		new BroadcastAddFileResponseHandler(206, msg, client).processMessage(206, msg);

		assertEquals(Boolean.TRUE, got.get("ready"));
		assertEquals("4", got.get("seq"));
		assertEquals("Budget.pdf", got.get("name"));
		assertEquals("4", got.get("displayNo"));
		Connection conn = ConnectionManager.getConnection();
		try {
			PreparedStatement st = conn.prepareStatement("SELECT FILE_NAME, OBJ_ID FROM DOCUMENT WHERE DOCUMENT_ID = ?");
			st.setString(1, "D-77");
			ResultSet rs = st.executeQuery();
			assertTrue("the added document is not in the local state", rs.next());
			assertEquals("Budget.pdf", rs.getString(1));
			assertEquals("77", rs.getString(2));
		} finally {
			ConnectionManager.closeConnection();
		}
	}
}
