/*
 * Keeps one shared record of which annotation authors exist for the current document and which of
 * them are shown. resetFilters reads the distinct author names from the freehand, highlight and
 * post-it tables for the meeting's document and marks every one visible.
 * setAuthorAnnotationsVisible then toggles single authors, keeping the map and the visible set in
 * step. Callers look up visibility by name, including the current user's full name. The
 * last-update date is only a timestamp that callers set and read.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.userfilter;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PadAnnotationAuthorFilter {
	private final static Log logger = LogFactory.getLog(PadAnnotationAuthorFilter.class);
	
	/**
	 * Created on first use by getInstance and reused afterwards.
	 */
	private static PadAnnotationAuthorFilter currInstance;
	
	/**
	 * Each of the three subqueries filters on its own DOCUMENT_ID placeholder, so the same id must
	 * be bound three times; the unions merge authors across freehand, highlight and post-it
	 * annotations.
	 */
	private static final String SQL_RETRIEVE_ALL_USERS = new StringBuilder()
	.append("select distinct AUTHORS.AUTHOR ")
	.append("from (select F.AUTHOR_NAME AUTHOR ")
	.append("from FREEHAND F ")
	.append("where DOCUMENT_ID = ? ")
	.append("union ")
	.append("select H.AUTHOR_NAME AUTHOR ")
	.append("from HIGHLIGHT H ")
	.append("where DOCUMENT_ID = ? ")
	.append("union ")
	.append("select P.AUTHOR_NAME AUTHOR ")
	.append("from POST_IT P ")
	.append("where DOCUMENT_ID = ?")
	.append(") AUTHORS")
	.toString();
	
	/**
	 * Holds exactly the authors whose map value is true; every mutator updates both collections
	 * together.
	 */
	private Set<String> authorsWithVisibleAnnotations;
	/**
	 * Every author known to the filter, mapped to whether their annotations are shown; hidden
	 * authors stay here with false.
	 */
	private Map<String, Boolean> authorFilterMap;
	
	private Date lastUpdateDate;
	
	public void resetFilters() {
		try {
			authorFilterMap.clear();
			authorsWithVisibleAnnotations = new HashSet<String>();
			// Names are collected into a local list first, so the query, result set and connection
			// are all closed before the filters are filled.
			ArrayList<String> authors = new ArrayList<String>();
			Connection conn = ConnectionManager.getConnection();
			try {
				AzSQLiteQuery query = new AzSQLiteQuery();
				try {
					query.setSQL(SQL_RETRIEVE_ALL_USERS);
					
					ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
					
					// The document id comes from the client connection's current meeting and is
					// bound to all three placeholders.
					String documentId = OutgoingClientConnection.getClient().getMeetingInfo().getDocumentID();
					params.add(new AzSQLiteParam(1, documentId, Types.VARCHAR));
					params.add(new AzSQLiteParam(2, documentId, Types.VARCHAR));
					params.add(new AzSQLiteParam(3, documentId, Types.VARCHAR));
					query.setParam(params);
					query.setConnection(conn);
					ResultSet rs = query.executeQuery();
					try {
						while (rs.next()) {
							authors.add(rs.getString("AUTHOR"));
						}
					} finally {
						rs.close();
					}
				} finally {
					query.close();
				}
			} finally {
				ConnectionManager.closeConnection();
			}
			// Every author found starts out visible, so after a reset nothing is filtered.
			for (String author : authors) {
				authorFilterMap.put(author, true);
				authorsWithVisibleAnnotations.add(author);
			}
		} catch (Exception e) {
			// Any failure is logged as an error, leaving the filters empty.
			logger.error("Error encountered:", e);
		}
	}
	
	/**
	 * An author not seen before is added either way; hiding keeps them as a key, so they still
	 * appear in getAllUsersWithAnnotations.
	 */
	public void setAuthorAnnotationsVisible(String author, boolean visible) {
		authorFilterMap.put(author, visible);
		if (visible) {
			authorsWithVisibleAnnotations.add(author);
		} else {
			authorsWithVisibleAnnotations.remove(author);
		}
	}

	/**
	 * Returns the field itself, not a copy; resetFilters replaces it with a new set, so a
	 * reference held from before a reset goes stale.
	 */
	public Set<String> getUsersWithVisibleAnnotations() {
		return authorsWithVisibleAnnotations;
	}

	/**
	 * The key set is a live view of the map, and resetFilters clears that same map rather than
	 * replacing it.
	 */
	public Set<String> getAllUsersWithAnnotations() {
		return authorFilterMap.keySet();
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	
	public void updateLastUpdateDate() {
		lastUpdateDate = new Date();
	}

	public boolean isAuthorAnnotationsVisible(String author) {
		return authorsWithVisibleAnnotations.contains(author);
	}
	
	/**
	 * Matches only an author stored under exactly the user's full name.
	 */
	public boolean isCurrentUserAnnotationsVisible() {
		return isAuthorAnnotationsVisible(AnywherePadAppUser.getInstance().getFullName());
	}
	
	public static PadAnnotationAuthorFilter getInstance() {
		if (currInstance == null) {
			currInstance = new PadAnnotationAuthorFilter();
		}
		return currInstance;
	}

	/**
	 * Both collections start empty, so no author is visible until resetFilters or
	 * setAuthorAnnotationsVisible fills them.
	 */
	private PadAnnotationAuthorFilter() {
		authorsWithVisibleAnnotations = new HashSet<String>();
		authorFilterMap = new HashMap<String, Boolean>();
	}	
}
