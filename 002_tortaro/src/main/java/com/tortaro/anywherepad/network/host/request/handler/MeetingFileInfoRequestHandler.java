/*
 * Answers a client's meeting-file-info request. It first broadcasts the meeting's participants. It
 * then loads the document row for the client's current meeting and sends that client its
 * annotation, upload, description, version and refresh details. Database and send failures are
 * logged at info level rather than thrown.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;

import java.sql.Connection;
import java.util.Date;

public class MeetingFileInfoRequestHandler extends IncomingRequestHandler {	
	public MeetingFileInfoRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}
	
	@Override
	protected void processRequest(int netMessageCode, Object request) {
		IncomingClientConnection client = getClient();
		OwlPadServiceMeetingInfo meetingInfo = client.getMeetingInfo();
		// The participant broadcast comes before the database work, so it still goes out if the
		// lookup later fails.
		client.getMeetingHost().broadcastMeetingParticipants();
		
		try {
			Connection conn = ConnectionManager.getConnection();
			
			DocumentRecord docRec = new DocumentRecord();
			docRec.setField("DOCUMENT_ID", meetingInfo.getDocumentID());
			docRec.setField("FILE_NAME", meetingInfo.getMeetingFileName());
			
			try {
				docRec.retrieveByFields(conn, "DOCUMENT_ID");
				String lastModifiedBy = docRec.getString("LAST_ANNOTATED_BY");
				Date lastModifiedDt = docRec.getTimestamp("LAST_ANNOTATED_DATE");
				
				String uploadedBy = docRec.getString("UPLOAD_BY");
				String fileDesc = docRec.getString("FILE_DESC");
				Date createDt = docRec.getTimestamp("CREATE_DATE");
				Integer objId = docRec.getInteger("OBJ_ID");
				Integer convertedFileSize = (Integer) docRec.getField("CONVERTED_FILE_SIZE");
				String fileVersion = docRec.getString("FILE_VERSION");
				String serverId = docRec.getString("SERVER_ID");
				Date lastRefreshDt = docRec.getTimestamp("LAST_REFRESH_DATE");
				
				// A null OBJ_ID or CONVERTED_FILE_SIZE is sent as 0; the other values, nulls
				// included, are passed on as read.
				client.sendMeetingFileInfoMessage(meetingInfo, lastModifiedBy, lastModifiedDt, uploadedBy, fileDesc, createDt, objId == null ? 0 : objId.intValue(), convertedFileSize == null ? 0 : convertedFileSize.intValue(), fileVersion, serverId, lastRefreshDt);
			} finally {
				// The connection is closed whether the lookup and send succeed or throw; an
				// exception then carries on to the outer catch.
				ConnectionManager.closeConnection();
			}
		} catch (Exception e) {
			getLogger().info("Error in requesting meeting file.", e);
		}
	}
}
