package com.tortaro.owlpad.annotations;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.List;

/**
 * Keeps track of all annotations of a page
 * 
 */
public class AllPageAnnotations extends PadPageAnnotations {

    /**
     * Shared annotations of the page
     */
    private SharedPadPageAnnotations sharedPadPageAnnotations;

    /**
     * Local annotations of the page
     */
    private PadPageAnnotations localPadPageAnnotations;

    /**
     * 
     * @param eventManager
     * @param recClass
     * @param pageAnnotationClass
     * @param documentId
     * @param documentPageNo
     * @param viewerPageNo
     */
    public AllPageAnnotations(ViewerEventManager eventManager, Class<? extends OwlpadAnnotationRecord> recClass,
            Class<? extends PadPageAnnotations> pageAnnotationClass, String documentId, int documentPageNo,
            int viewerPageNo) {
        // The aggregate itself is never private; the shared and local collections below do the
        // actual work.
        super(eventManager, recClass, documentId, documentPageNo, viewerPageNo, false);

        // Shared annotations always use SharedPadPageAnnotations, whatever pageAnnotationClass is
        // given.
        sharedPadPageAnnotations = new SharedPadPageAnnotations(eventManager, recClass, pageAnnotationClass,
                documentId, documentPageNo, viewerPageNo);

        createLocalPadPageAnnotation(pageAnnotationClass);
    }

    /**
     * Create a new instance of localPadPageAnnotations
     * 
     * @param pageAnnotationClass
     */
    private void createLocalPadPageAnnotation(Class<? extends PadPageAnnotations> pageAnnotationClass) {
        try {
            Constructor<? extends PadPageAnnotations> constructor = pageAnnotationClass.getConstructor(
                    ViewerEventManager.class, String.class, int.class, int.class, boolean.class);
            localPadPageAnnotations = constructor.newInstance(getEventManager(), getDocumentId(), getDocumentPageNo(),
                    getViewerPageNo(), true);
        } catch (Exception e) {
            // TODO: better exception handling
            throw new RuntimeException(e);
        }
    }

    /**
     * Shared annotations load with retrievePrivate false and local ones with true, so each
     * collection gets only its own rows.
     */
    public void loadAnnotations(Connection conn) throws InstantiationException, IllegalAccessException {
        sharedPadPageAnnotations.loadPageAnnotations(conn, false);
        localPadPageAnnotations.loadPageAnnotations(conn, true);
    }

    /**
     * @return the sharedPadPageAnnotations
     */
    public SharedPadPageAnnotations getSharedPadPageAnnotations() {
        return sharedPadPageAnnotations;
    }

    /**
     * @return the localPadPageAnnotations
     */
    public PadPageAnnotations getLocalPadPageAnnotations() {
        return localPadPageAnnotations;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tortaro.owlpad.annotations.PadPageAnnotations#deletePageAnnotationsContents(java.sql.Connection, boolean)
     */
    @Override
    protected void deletePageAnnotationsContents(Connection conn, boolean isPrivate) {
        // Deletion goes to exactly one collection, chosen by the privacy flag, so a shared delete
        // leaves local annotations untouched.
        if (isPrivate) {
            localPadPageAnnotations.deletePageAnnotationsContents(conn, isPrivate);
        } else {
            sharedPadPageAnnotations.deletePageAnnotationsContents(conn, isPrivate);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tortaro.owlpad.annotations.PadPageAnnotations#processAnnotationRecordList
     * (java.util.List)
     */
    @Override
    protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
        // The same record list goes to both collections; each one filters or keeps records by its
        // own rules.
        sharedPadPageAnnotations.processAnnotationRecordList(pageRecs);
        localPadPageAnnotations.processAnnotationRecordList(pageRecs);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tortaro.owlpad.annotations.PadPageAnnotations#addToPageAnnotations(
     * com.tortaro.owlpad.annotations.PadAnnotation)
     */
    @Override
    public void addToPageAnnotations(PadAnnotation annotation) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tortaro.owlpad.annotations.PadPageAnnotations#removeFromPageAnnotations
     * (com.tortaro.owlpad.annotations.PadAnnotation)
     */
    @Override
    public void removeFromPageAnnotations(PadAnnotation annotation) {
    }

    /**
     * Adding, removing and clearing are no-ops here; callers must work on the shared or local
     * collection directly.
     */
    @Override
    protected void clearAnnotations() {
    }

    /**
     * The table name comes from the local collection, so keepTrackDeleteAllAction on this
     * aggregate queries that table.
     */
    @Override
    protected String getAnnotationTableName() {
        return localPadPageAnnotations.getAnnotationTableName();
    }

    @Override
    protected void removeFromDB(PadAnnotation annotation) {
        // do nothing, user must implement their own if needed
        // so not provided a conn object here
    }

    @Override
    protected void addToDB(PadAnnotation annotation) {
        // do nothing, user must implement their own if needed
        // so not provided a conn object here
    }
}
