package com.tortaro.anywherepad.session.handler;

import java.sql.Connection;
import java.time.LocalDateTime;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class FileInfoHandler extends MessageRequestHandler {

	public FileInfoHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		IncomingClient client = getParticipant();
		MeetingDetails details = client.getSettings();
		try {
			Document2 doc = new Document2();
			doc.setValue("DOCUMENT_ID", details.getProtocolName());
			doc.setValue("FILE_NAME", details.getFileName());
			try (Connection con = Database.getConnection(true)) {
				doc.retrieveByFields(con, new String[] { "DOCUMENT_ID" });
			}
			String lastAnn = doc.getStringValue("LAST_ANNOTATED_BY");
			LocalDateTime td = doc.getLocalDateTime("LAST_ANNOTATED_DATE");
			String upBy = doc.getStringValue("UPLOAD_BY");
			String desc = doc.getStringValue("FILE_DESC");
			LocalDateTime cd = doc.getLocalDateTime("CREATE_DATE");
			Integer oid = doc.getInteger("OBJ_ID");
			Integer csize = (Integer) doc.getValue("CONVERTED_FILE_SIZE");
			String version = doc.getStringValue("FILE_VERSION");
			String serverId = doc.getStringValue("SERVER_ID");
			LocalDateTime lrd = doc.getLocalDateTime("LAST_REFRESH_DATE");
			client.sendFullFileInfo(details, lastAnn, td, upBy, desc, cd,
					oid == null ? 0 : oid, csize == null ? 0 : csize, version,
					serverId, lrd);
		} catch (Exception e) {
			getLog().info("Error in requesting meeting file.", e);
		}
		
	}
}
