/*
 * Reads and updates per-user document rows in a local SQLite database through AzSQLiteQuery and
 * DocumentRecord. Each method first takes the logged-in user from AnywherePadEngine and scopes its
 * work by that user's server id and user id. With no login user, the list queries return null and
 * setUnreadMark does nothing. The caller supplies the Connection and keeps it open; only the query
 * and result set opened here are closed.
 */
package com.tortaro.owlpad.ui.screen.home.filesys;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileSystemUtils {

	private static final Log logger = LogFactory.getLog(FileSystemUtils.class);

	private static final String SQL_CLEAR_UNREAD_LIST = "update DOCUMENT set UNREAD = 0 where SERVER_ID = ? and CREATE_BY = ? and UNREAD = 1";

	private static final String SQL_UNREAD_DOCS = "select distinct D.DOCUMENT_ID from DOCUMENT D where D.SERVER_ID = ? and D.CREATE_BY = ? and D.UNREAD = 1";

	private static final String SQL_UPLOAD_DOCS = "select distinct U.DOCUMENT_ID from UPLOAD_DOCUMENT_ANNOTATION U where U.SERVER_ID = ? and U.CREATE_BY = ?";

	private static final String SQL_WORKSPACE_DOCS = "select distinct D.DOCUMENT_ID from DOCUMENT D where D.SERVER_ID = ? and D.CREATE_BY = ?";

	private static final String SQL_HAS_PENDING_UPLOADS = "select 1 from UPLOAD_DOCUMENT_ANNOTATION U where U.DOCUMENT_ID = ? and U.CREATE_BY = ? and U.SERVER_ID = ?";

	/**
	 * Returns the distinct document ids that have rows in UPLOAD_DOCUMENT_ANNOTATION for this
	 * user. An empty list means there are none, while null means nobody is logged in.
	 */
	public static List<String> getDocumentIdsForUpload(Connection conn) throws Exception {

		LoginUser user = AnywherePadEngine.getLoginUser();
		if (user == null) {
			return null;
		}

		List<String> result = new ArrayList<String>();
		AzSQLiteQuery query = new AzSQLiteQuery(conn);

		try {
			query.setSQL(SQL_UPLOAD_DOCS);

			ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
			// Parameter indexes follow the placeholder order in the SQL: server id first, then
			// user id bound as a numeric value.
			params.add(new AzSQLiteParam(1, user.getServerId(), Types.VARCHAR));
			params.add(new AzSQLiteParam(2, user.getUserId(), Types.NUMERIC));
			query.setParam(params);

			ResultSet rs = query.executeQuery();

			try {
				while (rs.next()) {
					result.add(rs.getString("DOCUMENT_ID"));
				}
			} finally {
				// The result set is closed before the query in the outer finally, so both are
				// released even when reading a row throws.
				rs.close();
			}
		} finally {
			query.close();
		}

		return result;
	}

	/**
	 * Same flow as getDocumentIdsForUpload, but lists every distinct document id in DOCUMENT for
	 * this user, whether or not it is unread.
	 */
	public static List<String> getWorkspaceDocumentIds(Connection conn) throws Exception {

		LoginUser user = AnywherePadEngine.getLoginUser();
		if (user == null) {
			return null;
		}

		List<String> result = new ArrayList<String>();

		AzSQLiteQuery query = new AzSQLiteQuery(conn);

		try {
			query.setSQL(SQL_WORKSPACE_DOCS);

			ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
			params.add(new AzSQLiteParam(1, user.getServerId(), Types.VARCHAR));
			params.add(new AzSQLiteParam(2, user.getUserId(), Types.NUMERIC));
			query.setParam(params);

			ResultSet rs = query.executeQuery();

			try {
				while (rs.next()) {
					result.add(rs.getString("DOCUMENT_ID"));
				}
			} finally {
				rs.close();
			}
		} finally {
			query.close();
		}

		return result;
	}

	/**
	 * Sets or clears the UNREAD flag on one document row, chosen by document id, the login user's
	 * id and server id.
	 */
	public static void setUnreadMark(Connection conn, String documentId, boolean unreadMark) {
		LoginUser appUser = AnywherePadEngine.getLoginUser();

		if (appUser == null) {
			return;
		}

		String serverId = appUser.getServerId();
		long createBy = Long.valueOf(appUser.getUserId());

		DocumentRecord docRec = new DocumentRecord();

		docRec.setField("DOCUMENT_ID", documentId);
		docRec.setField("CREATE_BY", createBy);
		docRec.setField("SERVER_ID", serverId);
		docRec.setField("UNREAD", unreadMark ? '1' : '0');
		// Only UNREAD is named as an update field; the id, user and server values set above are
		// not in that list. The flag is stored as the character '1' or '0', not as a number.
		docRec.setUpdateFields("UNREAD");

		docRec.update(conn);
	}
}
