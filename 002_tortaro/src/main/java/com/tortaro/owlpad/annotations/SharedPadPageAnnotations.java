/*
 * Holds one author key's annotation records for a page, grouped by author name. It exposes them as
 * a display object of a configurable PadPageAnnotations subclass that includes only authors the
 * author filter shows. getPageAnnotations rebuilds that object through reflection whenever the
 * filter's last update date differs from the one it last saw. The editing and database hooks
 * overridden here do nothing.
 */
package com.tortaro.owlpad.annotations;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPadPageAnnotations extends PadPageAnnotations {

    /**
     * Maps author name to records. It is filled by processAnnotationRecordList and read by
     * getCombinedAnnotationList. A null author name is a valid HashMap key.
     */
    protected Map<String, List<OwlpadAnnotationRecord>> annotationMapByAuthor = new HashMap<String, List<OwlpadAnnotationRecord>>();
    private Class<? extends PadPageAnnotations> pageAnnotationClass;
    /**
     * Null until getPageAnnotations first runs, and replaced by a new instance, not reused, on
     * each rebuild.
     */
    private PadPageAnnotations padPageAnnotations;
    private Map<String,PadPageAnnotations> freehandPadPageAnnotationsMap;
    /**
     * Filter update date that the current display object was built against.
     */
    private Date lastUpdateDate;
    private long authorId;

    public SharedPadPageAnnotations(ViewerEventManager eventManager, Class<? extends OwlpadAnnotationRecord> recClass, Class<? extends PadPageAnnotations> pageAnnotationClass, String documentId, int documentPageNo, int viewerPageNo) {
        super(eventManager, recClass, documentId, documentPageNo, viewerPageNo, false);        
        this.pageAnnotationClass = pageAnnotationClass;
    }
    @Override
    protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
        for (OwlpadAnnotationRecord pageRec: pageRecs) {
            String author = pageRec.getAuthorName();
            pageRec.getMeetingId();

            // group the records per author name
            getAnnotationListFor(author, annotationMapByAuthor).add(pageRec);
            
        } // for pageRec
    }

    /**
     * convenience method to retrieve the annotation list for displaying/processing
     */
    private List<OwlpadAnnotationRecord> getAnnotationListFor(String key, Map<String, List<OwlpadAnnotationRecord>> map) {
        // Creates and stores an empty list on the first use of a key, so callers can add to the
        // result directly.
        List<OwlpadAnnotationRecord> annotationList = map.get(key);
        if (annotationList == null) {
            annotationList = new ArrayList<OwlpadAnnotationRecord>();
            map.put(key, annotationList);
        }
        return annotationList;
    }

    public PadPageAnnotations getPageAnnotations() {
        // Rebuilds when nothing is built yet, when no date is cached, or when the filter's date
        // has changed. If the filter reports a null date, the cached date stays null and every
        // call rebuilds.
        if(padPageAnnotations==null||lastUpdateDate==null||!lastUpdateDate.equals(PadAnnotationAuthorFilter.getInstance().getLastUpdateDate())){
            clearPageAnnotations();
            filterAnnotations(PadAnnotationAuthorFilter.getInstance().getUsersWithVisibleAnnotations());
            lastUpdateDate = PadAnnotationAuthorFilter.getInstance().getLastUpdateDate();
        }
        return padPageAnnotations;
    }
    public PadPageAnnotations createNewSharedPageAnnotationsInstance() {
        try {
            // The class needs a public constructor taking exactly (ViewerEventManager, String,
            // int, int, boolean). Any failure to find or call it is rethrown as a
            // RuntimeException.
            Constructor<? extends PadPageAnnotations> constructor = pageAnnotationClass.getConstructor(ViewerEventManager.class,String.class,int.class,int.class,boolean.class);
            return constructor.newInstance(getEventManager(),getDocumentId(), getDocumentPageNo(), getViewerPageNo(), isPrivate());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    private void clearPageAnnotations() {
        padPageAnnotations = this.createNewSharedPageAnnotationsInstance();
    }
    /**
     * padPageAnnotations must already be built, as getPageAnnotations ensures through
     * clearPageAnnotations.
     */
    public void filterAnnotations(
            Collection<String> authors) {
        List<OwlpadAnnotationRecord> annotationList = getCombinedAnnotationList(authors);
        padPageAnnotations.processAnnotationRecordList(annotationList);        
    }
    
    /**
     * Merges the lists of the given authors and of authors the filter does not list, so only
     * authors hidden in the filter are left out.
     */
    protected List<OwlpadAnnotationRecord> getCombinedAnnotationList(
            Collection<String> authors) {
        Collection<String> listed = PadAnnotationAuthorFilter.getInstance().getAllUsersWithAnnotations();
        List<OwlpadAnnotationRecord> annotationList = new ArrayList<OwlpadAnnotationRecord>();
        // Example: the filter lists A, B and C with only A visible, and the map holds A, B and D.
        // A is kept as visible, D is kept as unlisted, and B is left out.
        for (Map.Entry<String, List<OwlpadAnnotationRecord>> entry : this.annotationMapByAuthor.entrySet()) 
            if (authors.contains(entry.getKey()) || !listed.contains(entry.getKey()))
                annotationList.addAll(entry.getValue());
        return annotationList;
    }
    
    @Override
    public void deletePageAnnotationsContents(Connection conn, boolean isPrivate, long authorId) {
        // no op
    }

    @Override
    public void addToPageAnnotations(PadAnnotation annotation) {
        // no op
    }

    @Override
    public void removeFromPageAnnotations(PadAnnotation annotation) {
        // no op
    }

    @Override
    protected String getAnnotationTableName() {
        // Delegates to the built display object, so getPageAnnotations must have run first.
        return padPageAnnotations.getAnnotationTableName();
    }

    @Override
    protected void clearAnnotations(long authorId) {
        
    }
    @Override
    protected void addToDB(PadAnnotation annotation) {
        // no op
    }
    @Override
    protected void removeFromDB(PadAnnotation annotation) {
        // no op
    }
    public long getAuthorId() {
        return authorId;
    }
    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

}
