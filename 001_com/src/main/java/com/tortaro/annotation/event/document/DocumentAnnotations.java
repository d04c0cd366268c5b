/*
 * Loads, saves and deletes the logged-in user's annotation records for a document. loadDocumentKey
 * reads the stored last refresh time for the current user and server, then passes it with the user
 * id to the importer's fetch. saveDocumentKey hands a record to the importer on a connection the
 * caller supplies. Deletion resolves the DOCUMENT_ID from an OBJ_ID and removes that user's rows
 * from five tables. It then clears the document's working directory if no DOCUMENT row remains.
 * Every method reads the login user from AppContext, so one must be set before any call.
 */
package com.tortaro.annotation.event.document;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.importer.AnnotationImporter;
import com.tortaro.util.MeetingStore;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.FileUtil;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DocumentAnnotations {
	private static final Logger logger = LoggerFactory.getLogger(DocumentAnnotations.class);

	public static final int TYPE_NONE = 0;
	public static final int TYPE_PRIMARY = 1;
	public static final int TYPE_SECONDARY = 2;
	public static final int TYPE_TERTIARY = 3;

	/**
	 * The %s is filled with a table name by deleteFromTable, while the three values are bound as
	 * parameters.
	 */
	private static final String DELETE_COPY_SQL = "delete from %s where DOCUMENT_ID = ? and CREATE_BY = ? and SERVER_ID = ?";
	private static final String CHECK_DOCUMENT_SQL = "select 1 from DOCUMENT where DOCUMENT_ID = ?";

	// do not allow instantiations
	private DocumentAnnotations() {
		// utility
	}
	
	/**
	 * The user id comes from AppContext, so the result always belongs to the logged-in user.
	 */
	public static Document2 createDocumentKey(String documentId, String lastRefreshTime) {
		return AnnotationImporter.fetchAnnotation(documentId, AppContext.getUserIdValue(), lastRefreshTime);
	}

	/** The meeting's annotation key record (see loadDocumentKey). */
	public static Document2 forMeeting(String meetingId) {
		return loadDocumentKey(meetingId);
	}

	public static Document2 loadDocumentKey(String documentId) {
		return createDocumentKey(documentId, fetchLastRefreshTime(documentId));
	}

	/**
	 * A null record returns false without using the connection; otherwise the importer's result is
	 * returned.
	 */
	public static boolean saveDocumentKey(Document2 doc, Connection con) {
		if (doc != null) {
			return AnnotationImporter.importAnnotation(con, doc);
		} else {
			return false;
		}
	}


	/**
	 * Returns epoch milliseconds as text, so a stored date 1500 ms after the epoch gives "1500".
	 * Returns null when no date is stored or when an SQL error was logged.
	 */
	public static String fetchLastRefreshTime(String documentId) {
	  // fetch the last refresh time from db 
    com.tortaro.anywherepad.dao.tables.Document2  doc = new com.tortaro.anywherepad.dao.tables.Document2();
    doc.setValue("DOCUMENT_ID", documentId);
    doc.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
    doc.setValue("CREATE_BY", AppContext.getUserIdValue());
    doc.setRetrieveFields("LAST_REFRESH_DATE");
    String lastRefreshDate = null;
    try (Connection conn = Database.getConnection(true)) {
      doc.retrieveByFields(conn, new String[] { "DOCUMENT_ID", "SERVER_ID", "CREATE_BY" });
      Date lastRefresh = (Date) doc.getValue("LAST_REFRESH_DATE");
      if (lastRefresh != null) {
        lastRefreshDate = Long.toString(lastRefresh.getTime());
      }
    } catch (SQLException e) {
      logger.warn(String.format("An error occurred while fetching latest annotations for doc id %s", documentId), e);
    } catch (Exception e) {
      // An exception that wraps an SQLException is logged like a direct SQL error; any other
      // exception is rethrown.
      if (e.getCause() instanceof SQLException) {
        logger.warn(String.format("An error occurred while fetching latest annotations for doc id %s", documentId), e.getCause());
      } else {
        throw e;
      }
    }

	  return lastRefreshDate;
	}

	public static void deleteDocumentCopy(Connection con, String documentId) {
	  
		final User user = AppContext.getLoginUser();

		// This runs outside the try block, so a non-numeric user id throws to the caller instead
		// of being logged.
		final long createBy = Long.parseLong(user.getUserId());
		final String serverId = user.getServerId();

    try {
      com.tortaro.anywherepad.dao.tables.Document2 doc = new com.tortaro.anywherepad.dao.tables.Document2();
      
      doc.setValue("OBJ_ID", documentId);
      doc.setValue("CREATE_BY", createBy);
      doc.setValue("SERVER_ID", serverId);
      
      // The copy is looked up by OBJ_ID, and its DOCUMENT_ID keys the deletions. A failure here or
      // in any delete is only logged at debug level.
      doc.retrieveByFields(con, new String[] {"OBJ_ID", "CREATE_BY", "SERVER_ID"});
      
      final String docId = doc.getStringValue("DOCUMENT_ID");
  	  deleteAnnotationsFor(con, docId, createBy, serverId);    
    }
    catch (Exception E) {
      logger.debug("Error during deletion of document copy", E);
    }
	}

	/**
	 * The check at the end runs only after the DOCUMENT row is deleted. Because it filters on
	 * DOCUMENT_ID alone, files stay while another user's or server's copy still exists.
	 */
	public static void deleteAnnotationsFor(Connection con, String docId, long createBy, String serverId) throws SQLException {
    deleteFromTable(con, "DOCUMENT", docId, createBy, serverId);
    deleteFromTable(con, "FREEHAND", docId, createBy, serverId);
    deleteFromTable(con, "HIGHLIGHT", docId, createBy, serverId);
    deleteFromTable(con, "POST_IT", docId, createBy, serverId);
    deleteFromTable(con, "UPLOAD_DOCUMENT_ANNOTATION", docId, createBy, serverId);
    
    // remove the document's local files once no DOCUMENT row is left for it
    ensureDocumentExists(con, docId);
	}

  private static void deleteFromTable(Connection con, String table, String docId, long createBy, String serverId) {
    String cmd = String.format(DELETE_COPY_SQL, table);
    try (final QueryStatement qs = new QueryStatement(con)) {
      qs.setSql(cmd);
      ArrayList<IndexedParam> params = new ArrayList<>();
      params.add(new IndexedParam(1, docId, Types.VARCHAR));
      // createBy is a long but is bound with the INTEGER SQL type.
      params.add(new IndexedParam(2, createBy, Types.INTEGER));
      params.add(new IndexedParam(3, serverId, Types.VARCHAR));
      qs.setParams(params);
      qs.executeUpdate();
    }
  }

  /**
   * Any matching row, from any user, counts as existing and leaves the files in place.
   */
  private static void ensureDocumentExists(Connection con, String docId) throws SQLException {
    try (final QueryStatement qs = new QueryStatement(con)) {
      qs.setSql(CHECK_DOCUMENT_SQL);
      ArrayList<IndexedParam> params = new ArrayList<>();
      params.add(new IndexedParam(1, docId, Types.VARCHAR));
      qs.setParams(params);
      try (final ResultSet rs = qs.executeQuery()) {
        if (!rs.next()) {
          // The exclusion list is empty, so no file in the working directory is kept.
          FileUtil.deleteExcept(MeetingStore.getWorkingDirectory(docId), new String[0]);
        }
      }
    }
  }
}
