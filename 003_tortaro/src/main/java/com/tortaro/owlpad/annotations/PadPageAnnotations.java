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

/**
 * Keeps track of all annotations of a page
 * 
 */
public abstract class PadPageAnnotations {

    /** Logger */
    private final static Logger log = Logger.getLogger(PadPageAnnotations.class);

    /**
     * Type 'F' and action 'D' are fixed literals, so every row reads as a freehand deletion. The
     * %s placeholder takes the annotation table name. Parameter order: document id, server id,
     * creator, page number, private flag.
     */
    private final static String SQL_GET_ALL_PAGE_ANNOTATIONS = 
            "select A.ANNOTATION_ID, " +
            "'F' ANNOTATION_TYPE, " +
            "A.DOCUMENT_ID, " +
            "'D' LAST_ACTION, " +
            "A.CREATE_DATE, " +
            "A.PAGE_NO, " +
            "A.CHANGE_COUNT, " +
            "A.CREATE_BY, " +
            "A.AUTHOR_ID, " +
            "A.AUTHOR_NAME, " +
            "A.SERVER_ID, " +
            "A.MEETING_ID " +
            "from %s A " +
            "where A.DOCUMENT_ID = ? " +
            "and A.SERVER_ID = ? " +
            "and A.CREATE_BY = ? " +
            "and A.PAGE_NO = ? " +
            "and A.PRIVATE = ? ";

    private final ViewerEventManager eventManager;

    /** Class of the annotation record to be retrieved */
    private Class<? extends OwlpadAnnotationRecord> recClass;

    /**
     * The associated page number in the document
     */
    private int documentPageNo;

    /**
     * The id of the pdf document associated with this page
     */
    private String documentId;

    /**
     * The associated page no. in the viewer
     */
    private int viewerPageNo;

    /**
     * Defines if local private annotations are involved
     */
    private boolean isPrivate;

    /**
     * 
     * @param eventManager
     * @param recClass
     *            Class of the annotation record to be retrieved
     * @param documentId
     * @param documentPageNo
     * @param viewerPageNo
     * @param isPrivate
     */
    public PadPageAnnotations(ViewerEventManager eventManager, Class<? extends OwlpadAnnotationRecord> recClass,
            String documentId, int documentPageNo, int viewerPageNo, boolean isPrivate) {

        this.eventManager = eventManager;
        this.recClass = recClass;
        this.isPrivate = isPrivate;
        this.viewerPageNo = viewerPageNo;
        this.documentId = documentId;
        this.documentPageNo = documentPageNo;
    }

    /**
     * The MEETING_ID and CREATE_BY values set here do not take part in the filter built by
     * retrieveAnnotationListInPage. AUTHOR_ID is added only for private loads.
     */
    private void retrievePageAnnotationsFromDB(Connection conn, boolean retrievePrivate)
            throws InstantiationException, IllegalAccessException {
        AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
        OwlpadAnnotationRecord rec = recClass.newInstance();
        rec.setField("PAGE_NO", getDocumentPageNo());
        rec.setField("DOCUMENT_ID", getDocumentId());
        rec.setField("CREATE_BY", appUser.getUserId());
        rec.setField("SERVER_ID", appUser.getServerId());
        rec.setField("PRIVATE", retrievePrivate ? 1 : 0);

        if (OutgoingClientConnection.getClient().getMeetingInfo() != null) {
            rec.setField("MEETING_ID", OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
        }

        if (retrievePrivate) {
            rec.setField("AUTHOR_ID", appUser.getUserId());
        }

        List<OwlpadAnnotationRecord> pageRecs = retrieveAnnotationListInPage(conn, rec);
        processAnnotationRecordList(pageRecs);
    }

    /**
     * @param pageRecs
     */
    protected abstract void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs);

    private List<OwlpadAnnotationRecord> retrieveAnnotationListInPage(Connection conn, OwlpadAnnotationRecord rec) {
        // Filter on additional fields?
        List<String> retrieveFields = new LinkedList<String>();
        retrieveFields.add("DOCUMENT_ID");
        retrieveFields.add("SERVER_ID");
        retrieveFields.add("PAGE_NO");
        retrieveFields.add("PRIVATE");

        // Filters on author only when an author id was set, which happens only for private
        // retrieval.
        if (rec.getAuthorId() != null) {
            retrieveFields.add("AUTHOR_ID");
        }

        return ActiveSQLiteRecord.retrieveListByFields(conn, rec, retrieveFields);
    }

    public void loadPageAnnotations(Connection conn, boolean retrievePrivate) throws InstantiationException,
            IllegalAccessException {
        retrievePageAnnotationsFromDB(conn, retrievePrivate);
    }

    protected abstract void deletePageAnnotationsContents(Connection conn, boolean isPrivate);

    protected abstract void clearAnnotations();

    /**
     * Records a delete action in the upload annotations for every annotation of the page
     */
    private void keepTrackDeleteAllAction(Connection conn, boolean isPrivate) throws Exception {
        
        AzSQLiteQuery query = new AzSQLiteQuery(conn);
        try {

            query.setSQL(String.format(SQL_GET_ALL_PAGE_ANNOTATIONS, getAnnotationTableName()));
            
            ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
            AnywherePadAppUser user = AnywherePadAppUser.getInstance();
            params.add(new AzSQLiteParam(1, getDocumentId(), Types.VARCHAR));
            params.add(new AzSQLiteParam(2, user.getServerId(), Types.VARCHAR));
            // getUserId is boxed as a Long to bind as an integer.
            params.add(new AzSQLiteParam(3, Long.valueOf(user.getUserId()), Types.INTEGER));
            params.add(new AzSQLiteParam(4, Integer.valueOf(getDocumentPageNo()), Types.INTEGER));
            params.add(new AzSQLiteParam(5, Integer.valueOf(isPrivate ? 1 : 0), Types.INTEGER));
            query.setParam(params);

            ResultSet rs = query.executeQuery();
            try {
                
                while (rs.next()) {

                    UploadDocumentAnnotationRecord uploadDocAnnot = new UploadDocumentAnnotationRecord();
                    uploadDocAnnot.setField("ANNOTATION_ID", rs.getString("ANNOTATION_ID"));
                    uploadDocAnnot.setField("ANNOTATION_TYPE", getAnnotationType());
                    uploadDocAnnot.setField("CREATE_BY", rs.getLong("CREATE_BY"));
                    uploadDocAnnot.setField("AUTHOR_ID", rs.getString("AUTHOR_ID"));
                    uploadDocAnnot.setField("AUTHOR_NAME", rs.getString("AUTHOR_NAME"));
                    uploadDocAnnot.setField("DOCUMENT_ID", rs.getString("DOCUMENT_ID"));
                    uploadDocAnnot.setField("LAST_ACTION", rs.getString("LAST_ACTION"));
                    uploadDocAnnot.setField("PAGE_NO", rs.getInt("PAGE_NO"));
                    uploadDocAnnot.setField("SERVER_ID", rs.getString("SERVER_ID"));                                        
                    uploadDocAnnot.setField("CHANGE_COUNT", rs.getInt("CHANGE_COUNT") + 1);
                    uploadDocAnnot.setField("MEETING_ID", rs.getString("MEETING_ID"));
                    uploadDocAnnot.save(conn);
                }
                
            } finally {
                // The result set is closed before the query, and both are closed even if saving a
                // record throws.
                rs.close();
            }
            
        } finally {
            query.close();
        }

    }

    /**
     * Retrieve annotation type
     * 
     * @return annotation type
     */
    private String getAnnotationType() {
        if (FreehandAnnotationRecord.class.equals(getRecClass())) {
            return PadAnnotation.PadAnnotationType.FREEHAND.getTypeStr();
        } else if (HighlightAnnotationRecord.class.equals(getRecClass())) {
            return PadAnnotation.PadAnnotationType.HIGHLIGHT.getTypeStr();
        } else {
            return PadAnnotation.PadAnnotationType.POST_IT_ANYWHERE.getTypeStr();
        }
    }

    /**
     * The trail is written before the rows are deleted, since the query needs those rows to exist.
     * Any failure is rethrown as a RuntimeException, and the steps that have not run yet are
     * skipped.
     */
    public void removeAllAnnotations(Connection conn, boolean isPrivate) {
        try {
            // Keep track of the delete action of each annotation
            keepTrackDeleteAllAction(conn, isPrivate);

            // Remove the annotations from the database
            deletePageAnnotationsContents(conn, isPrivate);

            // Remove all the annotations from memory
            clearAnnotations();

            // Fire an event to flush the annotations from the view
            fireAnnotationDataChangeEvent();
        } catch (Exception e) {
            // TODO: better exception handling
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds an annotation to the page and to the DB
     * 
     * @param annotation
     */
    public void addAnnotation(PadAnnotation annotation) {
        // The in-memory add comes before persistence; a view refresh follows both.
        addToPageAnnotations(annotation);
        addToDB(annotation);

        // Fire an event to flush the annotations from the view
        fireAnnotationDataChangeEvent();
    }

    /**
     * @param annotation
     */
    public abstract void addToPageAnnotations(PadAnnotation annotation);

    /**
     * @param annotation
     */
    protected abstract void addToDB(PadAnnotation annotation);

    public void removeAnnotation(PadAnnotation annotation) {
        removeFromPageAnnotations(annotation);
        removeFromDB(annotation);

        // Fire an event to flush the annotations from the view
        fireAnnotationDataChangeEvent();
    }

    /**
     * @param annotation
     */
    protected abstract void removeFromDB(PadAnnotation annotation);

    /**
     * @param annotation
     */
    public abstract void removeFromPageAnnotations(PadAnnotation annotation);

    /**
     * 127 is passed as the event code; the null arguments carry no page data.
     */
    private void fireAnnotationDataChangeEvent() {
        // Fire an event to flush the annotations from the view
        getEventManager().fireViewerDataEvent(
                new ViewerPageDataEvent(this, 127, getViewerPageNo(), null, null));
    }

    /**
     * @return the eventManager
     */
    protected ViewerEventManager getEventManager() {
        return eventManager;
    }

    /**
     * @return the documentPageNo
     */
    public int getDocumentPageNo() {
        return documentPageNo;
    }

    /**
     * @return the documentId
     */
    public String getDocumentId() {
        return documentId;
    }

    /**
     * @return the isPrivate
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * @return the recClass
     */
    public Class<? extends OwlpadAnnotationRecord> getRecClass() {
        return recClass;
    }

    protected abstract String getAnnotationTableName();

    /**
     * @return the viewerPageNo
     */
    public int getViewerPageNo() {
        return viewerPageNo;
    }
    
}
