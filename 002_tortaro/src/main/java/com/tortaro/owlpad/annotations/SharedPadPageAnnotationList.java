/*
 * Keeps one SharedPadPageAnnotations per author id for a single document page, in a concurrent map
 * keyed by that id. When shared annotations are turned off in the engine, everything sits under
 * the single key -1. loadPageAnnotations fills the map from the database, building one query
 * record and reusing it for each author. getByAuthorId then hands out the filtered page
 * annotations of an entry, creating an empty entry on first use. Record lists and delete requests
 * are forwarded to every entry in the map.
 */
package com.tortaro.owlpad.annotations;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SharedPadPageAnnotationList extends ConcurrentHashMap<Long, SharedPadPageAnnotations> {
    
    private static final long serialVersionUID = -6785258592637676389L;
    private final ViewerEventManager eventManager;
    private Class<? extends OwlpadAnnotationRecord> recClass;
    private Class<? extends PadPageAnnotations> pageAnnotationClass;
    /**
     * Page number inside the document, used as PAGE_NO in every query. viewerPageNo below is only
     * passed on to each new entry.
     */
    private int documentPageNo;

    private String documentId;

    private int viewerPageNo;

    public SharedPadPageAnnotationList(ViewerEventManager eventManager, Class<? extends OwlpadAnnotationRecord> recClass,Class<? extends PadPageAnnotations> pageAnnotationClass, String documentId, int documentPageNo, int viewerPageNo) {
        this.eventManager = eventManager;
        this.recClass = recClass;
        this.pageAnnotationClass = pageAnnotationClass;
        this.viewerPageNo = viewerPageNo;
        this.documentId = documentId;
        this.documentPageNo = documentPageNo;
    }

    
    /**
     * With shared annotations off, every caller gets the key -1, so getByAuthorId(42) and
     * getByAuthorId(7) return the same annotations. A missing key gets an empty entry, which is
     * stored and then read back, so the returned value never comes from a null entry.
     */
    public PadPageAnnotations getByAuthorId(long authorId) {
        long id = -1;
        if(isSharedAnnotationEnabled()){
            id = authorId;   
        }
        SharedPadPageAnnotations sharedAnnotations = get(id);
        if (sharedAnnotations == null) {
            addSharedAnnotationByAuthorId(new ArrayList<OwlpadAnnotationRecord>(),id);
            sharedAnnotations = get(id);
        }
        return sharedAnnotations.getPageAnnotations();
    }
    /**
     * Builds an entry whose records are grouped by author name and tags it with the key. put then
     * replaces any entry already held under that key.
     */
    private void addSharedAnnotationByAuthorId(List<OwlpadAnnotationRecord> pageRecordByAuthor, long authorId) {
        SharedPadPageAnnotations sharedAnnotation = new SharedPadPageAnnotations(eventManager, recClass,pageAnnotationClass, documentId, documentPageNo, viewerPageNo);
        sharedAnnotation.processAnnotationRecordList(pageRecordByAuthor);
        sharedAnnotation.setAuthorId(authorId);
        put(authorId, sharedAnnotation);
    }

    /**
     * Every query matches the page, the document, this user's server id and PRIVATE 0, so private
     * annotations are not loaded here. Reflection exceptions from creating the record class
     * propagate to the caller.
     */
    public void loadPageAnnotations(Connection conn) throws InstantiationException, IllegalAccessException {
        AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
        OwlpadAnnotationRecord rec = recClass.newInstance();
        rec.setField("PAGE_NO", getDocumentPageNo());
        rec.setField("DOCUMENT_ID", getDocumentId());
        rec.setField("SERVER_ID", appUser.getServerId());
        rec.setField("PRIVATE", 0);
        if (OutgoingClientConnection.getClient().getMeetingInfo() != null)
            rec.setField("MEETING_ID", OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
        
        // This first pass reads the page's records only to learn which author ids occur. With
        // sharing off its result is not used, and the else branch queries again.
        List<OwlpadAnnotationRecord> pageRecs = retrieveAnnotationListInPage(conn, rec);        
        if (isSharedAnnotationEnabled()) {
            // special case for sharedannotation, iterate over authorid
            List<Long> authorList = new ArrayList<Long>();
            for (OwlpadAnnotationRecord recs : pageRecs) {
                if (!authorList.contains(recs.getAuthorId())) {
                    authorList.add(recs.getAuthorId());
                }
            }
            for (Long authorId : authorList) {
                // A null author id is skipped, so the other authors in the list still get their
                // entry.
                if (authorId == null)
                    continue;
                // The same record is reused, so AUTHOR_ID stays set after each pass and is added
                // as a filter to every later query through this record.
                rec.setField("AUTHOR_ID", authorId);
                List<OwlpadAnnotationRecord> pageRecordByAuthor = retrieveAnnotationListInPage(conn, rec);
                addSharedAnnotationByAuthorId(pageRecordByAuthor, authorId);
            }
        } else {
            List<OwlpadAnnotationRecord> pageRecordByAuthor = retrieveAnnotationListInPage(conn, rec);
            // With sharing off, all authors' records go into one entry under -1, the key
            // getByAuthorId uses in that mode.
            addSharedAnnotationByAuthorId(pageRecordByAuthor, -1);
        }
    }

    /*** 
     * method invoked to get already related annotation from DB
     * @param conn
     * @param rec
     * @return list of Annotation record
     */
    private List<OwlpadAnnotationRecord> retrieveAnnotationListInPage(Connection conn,
            OwlpadAnnotationRecord rec) {
        // The filter fields are fixed. AUTHOR_ID joins them only when the record has an author id,
        // so without one the query covers all authors on the page.
        List<String> retrieveFields = new LinkedList<String>();
        retrieveFields.add("DOCUMENT_ID");
        retrieveFields.add("SERVER_ID");
        retrieveFields.add("PAGE_NO");
        retrieveFields.add("PRIVATE");
        if (rec.getAuthorId() != null) {
            retrieveFields.add("AUTHOR_ID");    
        }
        return ActiveSQLiteRecord.retrieveListByFields(
                conn, rec, retrieveFields);
    }
    /**
     * Read on every call, so a change of the engine setting affects later lookups and loads.
     */
    private boolean isSharedAnnotationEnabled() {
        return AnywherePadEngine.isSharedAnnotationEnabled();
    }

    public Class<? extends OwlpadAnnotationRecord> getRecClass() {
        return recClass;
    }

    public void setRecClass(Class<? extends OwlpadAnnotationRecord> recClass) {
        this.recClass = recClass;
    }

    public int getDocumentPageNo() {
        return documentPageNo;
    }

    public void setDocumentPageNo(int documentPageNo) {
        this.documentPageNo = documentPageNo;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getViewerPageNo() {
        return viewerPageNo;
    }

    public void setViewerPageNo(int viewerPageNo) {
        this.viewerPageNo = viewerPageNo;
    }

    public ViewerEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Each entry appends these records to its own groups by author name; nothing is cleared first.
     */
    public void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
        for (SharedPadPageAnnotations shared : values())
            shared.processAnnotationRecordList(pageRecs);
    }

    /**
     * Forwards the same arguments to every entry in the map.
     */
    public void deletePageAnnotationsContents(Connection conn, boolean isPrivate, long authorId) {
        for (SharedPadPageAnnotations shared : values())
            shared.deletePageAnnotationsContents(conn,isPrivate,authorId);
    }
}
