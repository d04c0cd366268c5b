/*
 * Handles a file request. It reads DOCID and FILENAME from the map payload and looks up the
 * document row by both fields. If the file named by the document id exists in that id's server
 * directory, it starts streaming it through the client.
 */
package com.tortaro.anywherepad.transfer.handler.file;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.transfer.FileClient;
import com.tortaro.anywherepad.transfer.handler.CommandHandler;
import com.tortaro.anywherepad.utils.AppFiles;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public class FileRequestHandler extends CommandHandler {
	
	public FileRequestHandler(int type, Object data, FileClient client) {
		super(type, data, client);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(int type, Object payload) {		
		Map<String, Object> map = (Map<String, Object>) payload;
		// Both keys must be present with non-null values, because toString is called on each
		// lookup result.
		final String docId = map.get("DOCID").toString();
		final String fileName = map.get("FILENAME").toString();		
		FileClient client = getClient();
		try(Connection conn = Database.openConnection(true);) {
			try {
				Document2 doc = new Document2();
				doc.setValue("FILE_NAME", fileName);
				doc.setValue("DOCUMENT_ID", docId);
				doc.retrieveByFields(conn, "FILE_NAME", "DOCUMENT_ID");
				File docFile = new File(AppFiles.getServerDir(docId), docId);
				// The name check rejects ids holding path separators; for example the id "a/b"
				// yields a file named "b", which does not equal the id.
				if (docId.equals(docFile.getName()) && docFile.exists()) {
					client.startDownload(docId, docFile);
				} else {
					getLogger().info("File not found.");
				}
			} catch (RuntimeException re) {
				getLogger().error("File not found.");
			}
		} catch(SQLException sqle) {
			getLogger().error("SQL Error", sqle);			
		}
	}
}
