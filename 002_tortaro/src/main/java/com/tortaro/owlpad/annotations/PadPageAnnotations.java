/*
 * Base class for the annotations shown on one viewer page of a document. Loading builds a probe
 * record of recClass from the page, document, user and server, fetches the matching rows and hands
 * them to processAnnotationRecordList. Adding and removing run the subclass in-memory step, then
 * the subclass database step, then fire an ANNOTATION_CHANGE event for the viewer page. Removing
 * everything first saves a "D" upload record for each matching row, then deletes the rows, clears
 * memory and fires the event, in that order.
 */
package com.tortaro.owlpad.annotations;

import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.UploadDocumentAnnotationRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.event.viewer.data.ViewerPageDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class PadPageAnnotations {
    private static final Logger log = Logger.getLogger(PadPageAnnotations.class);

    /**
     * %s is replaced by the subclass table name. The five placeholders are document, server,
     * creator, page and private. The trailing space allows an author clause to be appended, and
     * LAST_ACTION is fixed to 'D' in the select itself.
     */
    private static final String SQL_GET_ALL_PAGE_ANNOTATIONS = new StringBuilder()
    .append("select A.ANNOTATION_ID, 'F' ANNOTATION_TYPE, A.DOCUMENT_ID, 'D' LAST_ACTION, A.CREATE_DATE, A.PAGE_NO, A.CHANGE_COUNT, A.CREATE_BY, A.AUTHOR_ID, A.AUTHOR_NAME, A.SERVER_ID, A.MEETING_ID ")
    .append("from %s A ")
    .append("where A.DOCUMENT_ID = ? ")
    .append("and A.SERVER_ID = ? ")
    .append("and A.CREATE_BY = ? ")
    .append("and A.PAGE_NO = ? ")
    .append("and A.PRIVATE = ? ")
    .toString();

	private final ViewerEventManager eventManager;

	/**
	 * Created via newInstance when loading, so it needs an accessible no-argument constructor. It
	 * also decides the type code written for delete-all records.
	 */
	private Class<? extends OwlpadAnnotationRecord> recClass;

	private int documentPageNo;
	private String documentId;
	private int viewerPageNo;

	/**
	 * Set once at construction and separate from the isPrivate arguments that removeAllAnnotations
	 * and the delete hooks receive.
	 */
	private boolean isPrivate;

	public PadPageAnnotations(ViewerEventManager eventManager, Class<? extends OwlpadAnnotationRecord> recClass, String documentId, int documentPageNo, int viewerPageNo, boolean isPrivate) {
		this.eventManager = eventManager;
		this.recClass = recClass;
		this.isPrivate = isPrivate;
		this.viewerPageNo = viewerPageNo;
		this.documentId = documentId;
		this.documentPageNo = documentPageNo;
	}

	private void retrievePageAnnotationsFromDB(Connection conn, boolean retrievePrivate) throws InstantiationException, IllegalAccessException {
            AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
            // A reflection failure here is thrown to loadPageAnnotations' caller as a checked
            // exception, not wrapped.
            OwlpadAnnotationRecord rec = recClass.newInstance();
            rec.setField("PAGE_NO", getDocumentPageNo());
            rec.setField("DOCUMENT_ID", getDocumentId());
            rec.setField("CREATE_BY", appUser.getUserId());
            rec.setField("SERVER_ID", appUser.getServerId());
            // Booleans are stored as 1 for private and 0 for shared.
            rec.setField("PRIVATE", retrievePrivate ? 1 : 0);

            // MEETING_ID is set only while a meeting is present. Like CREATE_BY, it is not one of
            // the field names passed as filters below.
            if (OutgoingClientConnection.getClient().getMeetingInfo() != null) {
                rec.setField("MEETING_ID", OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
            }
            
            if (retrievePrivate) {
                // Only private loads set an author, and that makes AUTHOR_ID one of the lookup
                // fields.
                rec.setField("AUTHOR_ID", appUser.getUserId());
            }
            
            List<OwlpadAnnotationRecord> pageRecs = retrieveAnnotationListInPage(conn, rec);
            processAnnotationRecordList(pageRecs);
	}
	
	protected abstract void processAnnotationRecordList( List<OwlpadAnnotationRecord> pageRecs);

	private List<OwlpadAnnotationRecord> retrieveAnnotationListInPage(Connection conn, OwlpadAnnotationRecord rec) {
	    List<String> retrieveFields = new LinkedList<String>();
	    retrieveFields.add("DOCUMENT_ID");
	    retrieveFields.add("SERVER_ID");
	    retrieveFields.add("PAGE_NO");
	    retrieveFields.add("PRIVATE");
	    // AUTHOR_ID is added only when the probe has one, so shared loads are not limited to a
	    // single author.
	    if (rec.getAuthorId() != null) {
	        retrieveFields.add("AUTHOR_ID");
	    }
	    
	    return ActiveSQLiteRecord.retrieveListByFields(conn, rec, retrieveFields);
	}

	public void loadPageAnnotations(Connection conn,
			boolean retrievePrivate) throws InstantiationException,
			IllegalAccessException {
		retrievePageAnnotationsFromDB(conn, retrievePrivate);
	}

	protected abstract void deletePageAnnotationsContents(Connection conn, boolean isPrivate, long authorId);

	protected abstract void clearAnnotations(long authorId);

        private void keepTrackDeleteAllAction(Connection conn, boolean isPrivate, long authorId) throws Exception {
            AzSQLiteQuery query = new AzSQLiteQuery(conn);
            try {
                String sql = SQL_GET_ALL_PAGE_ANNOTATIONS;
                // -1 means no author filter. Any other value adds a sixth placeholder.
                if (authorId != -1) {
                    sql += "and A.AUTHOR_ID = ? ";
                }
                query.setSQL(String.format(sql, getAnnotationTableName()));
                ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
                AnywherePadAppUser user = AnywherePadAppUser.getInstance();
                params.add(new AzSQLiteParam(1, getDocumentId(), Types.VARCHAR));
                params.add(new AzSQLiteParam(2, user.getServerId(), Types.VARCHAR));
                params.add(new AzSQLiteParam(3, Long.valueOf(user.getUserId()), Types.INTEGER));
                params.add(new AzSQLiteParam(4, Integer.valueOf(getDocumentPageNo()), Types.INTEGER));
                // This uses the isPrivate argument, not the flag set in the constructor, to pick
                // private or shared rows.
                params.add(new AzSQLiteParam(5, Integer.valueOf(isPrivate ? 1 : 0), Types.INTEGER));
                if (authorId != -1) {
                    params.add(new AzSQLiteParam(6, Long.valueOf(authorId), Types.INTEGER));
                }

                query.setParam(params);
                ResultSet rs = query.executeQuery();
                try {
                    while (rs.next()) {
                                UploadDocumentAnnotationRecord uploadDocAnnot = new UploadDocumentAnnotationRecord();
                                uploadDocAnnot.setField("ANNOTATION_ID", rs.getString("ANNOTATION_ID"));
                                // The type code comes from recClass, not from the query's fixed
                                // 'F' column, so highlight and free-text rows get their own code.
                                uploadDocAnnot.setField("ANNOTATION_TYPE", getAnnotationType());
                                uploadDocAnnot.setField("CREATE_BY", rs.getLong("CREATE_BY"));
                                uploadDocAnnot.setField("AUTHOR_ID", rs.getString("AUTHOR_ID"));
                                uploadDocAnnot.setField("AUTHOR_NAME", rs.getString("AUTHOR_NAME"));
                                uploadDocAnnot.setField("DOCUMENT_ID", rs.getString("DOCUMENT_ID"));
                                uploadDocAnnot.setField("LAST_ACTION", rs.getString("LAST_ACTION"));
                                uploadDocAnnot.setField("PAGE_NO", rs.getInt("PAGE_NO"));
                                uploadDocAnnot.setField("SERVER_ID", rs.getString("SERVER_ID"));
                                // increase the annotation count first then insert the "D" action
                                uploadDocAnnot.setField("CHANGE_COUNT", rs.getInt("CHANGE_COUNT") + 1);
                                uploadDocAnnot.setField("MEETING_ID", rs.getString("MEETING_ID"));
                                // Saves one upload record per matched annotation before the rows
                                // are deleted.
                                uploadDocAnnot.save(conn);
                    }
                } finally {
                    // The result set closes even if a save throws, and the query closes in the
                    // outer finally after it.
                    rs.close();
                }
            } finally {
                query.close();
            }
        }

        private String getAnnotationType() {
            // Only exact class matches count, so a subclass of either record class falls through
            // to POST_IT_ANYWHERE.
            if (FreehandAnnotationRecord.class.equals(getRecClass())) {
                return PadAnnotation.PadAnnotationType.FREEHAND.getTypeStr();
            }
            if (HighlightAnnotationRecord.class.equals(getRecClass())) {
                return PadAnnotation.PadAnnotationType.HIGHLIGHT.getTypeStr();
            }

            return PadAnnotation.PadAnnotationType.POST_IT_ANYWHERE.getTypeStr();
        }

	public void removeAllAnnotations(Connection conn, boolean isPrivate, long authorId) {
            try {
                // Must run before the delete, because it reads the rows that
                // deletePageAnnotationsContents is about to remove. Reversing the order would save
                // no "D" records.
                keepTrackDeleteAllAction(conn, isPrivate, authorId);
                deletePageAnnotationsContents(conn, isPrivate, authorId);
                clearAnnotations(authorId);

                fireAnnotationDataChangeEvent();
            } catch (Exception e) {
                // Any failure, including SQL errors, surfaces unchecked, and steps that already
                // ran are not undone here.
                throw new RuntimeException(e);
            }
	}

	public void addAnnotation(PadAnnotation annotation) {
		// Memory is updated before the database. If addToDB throws, the annotation stays in memory
		// and no event fires.
		addToPageAnnotations(annotation);
		addToDB(annotation);
		fireAnnotationDataChangeEvent();
	}

	public abstract void addToPageAnnotations(PadAnnotation annotation);

	protected abstract void addToDB(PadAnnotation annotation);

	public void removeAnnotation(PadAnnotation annotation) {
		// Mirrors addAnnotation: the in-memory removal happens before the database delete, and the
		// event fires only if both succeed.
		removeFromPageAnnotations(annotation);
		removeFromDB(annotation);
		fireAnnotationDataChangeEvent();
	}

	protected abstract void removeFromDB(PadAnnotation annotation);

	public abstract void removeFromPageAnnotations(PadAnnotation annotation);

	public void updateAnnotations() {
		// Only notifies the viewer and changes no data or database rows.
		fireAnnotationDataChangeEvent();
	}

	private void fireAnnotationDataChangeEvent() {
		// ANNOTATION_CHANGE is passed as it stands, tagged with this page's viewer page number.
		getEventManager().fireViewerDataEvent(new ViewerPageDataEvent(this, ViewerPageDataEvent.ANNOTATION_CHANGE, getViewerPageNo(), null, null));
	}

	protected ViewerEventManager getEventManager() {
		return eventManager;
	}

	public int getDocumentPageNo() {
		return documentPageNo;
	}

	public String getDocumentId() {
		return documentId;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public Class<? extends OwlpadAnnotationRecord> getRecClass() {
		return recClass;
	}

	protected abstract String getAnnotationTableName();

	public int getViewerPageNo() {
		return viewerPageNo;
	}
}
