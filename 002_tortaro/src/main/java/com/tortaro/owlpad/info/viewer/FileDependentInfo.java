package com.tortaro.owlpad.info.viewer;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AllPageAnnotationsSets;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDependentInfo extends ViewerInfo implements Cloneable {
    private List<PageInfo> pageInfos;
    private final IPadDocument file;
    private final Map<String, AllPageAnnotationsSets> annotMap;

    /**
     * Copies share the document but get their own annotation map and cloned page infos, so adding
     * or moving pages in a copy leaves this one untouched. The annotation sets in the map are
     * shared, not copied. The copy is built with a null event manager.
     */
    private FileDependentInfo(FileDependentInfo fileDependentInfo) {
        super(null);
        this.file = fileDependentInfo.file;
        this.annotMap = new HashMap<String, AllPageAnnotationsSets>(fileDependentInfo.getAnnotMap());
        this.pageInfos = createPageInfoList(fileDependentInfo.pageInfos);
    }

    public FileDependentInfo(final ViewerEventManager eventManager, IPadDocument file) {
        // The manager is handed to the superclass here, unlike the copy constructor, which passes
        // null.
        super(eventManager);
        this.file = file;
        // The map starts with one slot per page, since each page adds at most one entry under its
        // document id and page number.
        this.annotMap = new HashMap<String, AllPageAnnotationsSets>(file.getNoOfPages());
        this.pageInfos = createPageInfoList(eventManager, file, file.getNoOfPages());

    }

    private List<PageInfo> createPageInfoList(List<PageInfo> srcPageInfos) {
        List<PageInfo> destPageInfos = new ArrayList<PageInfo>(srcPageInfos.size());
        for (PageInfo srcPageInfo : srcPageInfos) {
            PageInfo destPageInfo = srcPageInfo.clone();
            destPageInfos.add(destPageInfo);
        }
        return destPageInfos;
    }

    /**
     * Inserts one new page info for each added cover page (one for each entry the list is short of
     * numPages) before meetingCoverPageSize and shifts later ones up.
     * Example: cover size 2 with 5 pages gives a new entry at index 1, and the old entries 1..3
     * move to 2..4 with their viewer page numbers renumbered.
     */
    public void refreshPageInfoList(final ViewerEventManager eventManager, IPadDocument file) {
        int numPages = file.getNoOfPages();
        int meetingCoverPageSize = SWTUtils.getViewer().getData().getMeetingCoverPageSize();
        for (int coverPageNo = meetingCoverPageSize - (numPages - pageInfos.size()); coverPageNo < meetingCoverPageSize; coverPageNo++) {
            // The new info is built and appended first so the list grows by one and the shift loop
            // below can set every index up to its end.
            PageInfo temp = createPageInfo(eventManager, coverPageNo);
            pageInfos.add(temp);
            for (int viewerPageNo = pageInfos.size() - 1; viewerPageNo > coverPageNo; viewerPageNo--) {
                pageInfos.set(viewerPageNo, pageInfos.get(viewerPageNo - 1));
                pageInfos.get(viewerPageNo).setViewerPageNo(viewerPageNo);
                // The view at its new page lays the info out again when it next paints, as for a new
                // info (the view at the old last page is a new one).
                pageInfos.get(viewerPageNo).clearPageDataStatus();
            }
            // This overwrites the slot that still holds the old entry for that index, which was copied
            // one place up during the shift.
            pageInfos.set(coverPageNo, temp);
        }
    }

    private List<PageInfo> createPageInfoList(ViewerEventManager eventManager, IPadDocument file, int noOfPages) {
        List<PageInfo> pageInfos = new ArrayList<PageInfo>(noOfPages);
        for (int viewerPageNo = 0; viewerPageNo < noOfPages; viewerPageNo++) {
            pageInfos.add(createPageInfo(eventManager, viewerPageNo));
        }
        return pageInfos;
    }

    /**
     * The loop bound is an end index, not a count. Pages from pageOffset up to noOfPages - 1 are
     * appended, so pageOffset should equal the current list size for indexes to line up.
     */
    public void addPageInfos(final ViewerEventManager eventManager, int pageOffset, int noOfPages) {
        for (int viewerPageNo = pageOffset; viewerPageNo < noOfPages; viewerPageNo++) {
            pageInfos.add(createPageInfo(eventManager, viewerPageNo));
        }
    }

    /**
     * Looks up or builds the annotations for one viewer page. The key is
     * documentId_documentPageNo, so two viewer pages showing the same document page share one
     * annotation set.
     */
    private PageInfo createPageInfo(final ViewerEventManager eventManager, int viewerPageNo) {
        AllPageAnnotationsSets annotSet;
        IPadPage page = file.getPage(viewerPageNo);
        String documentId = page.getDocumentId();
        int documentPageNo = page.getPageNo();
        String annotKey = documentId + "_" + documentPageNo;
        annotSet = getAnnotMap().get(annotKey);

        // With no stored set for the real page, it next checks for annotations drawn on a
        // temporary document for this meeting. Those are keyed by viewer page number, not document
        // page number.
        if (annotSet == null) {
            // look for annotations made on a temporary document
            String tempAnnotKey = "TEMP" + OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId() + "_"
                    + viewerPageNo;
            annotSet = getAnnotMap().get(tempAnnotKey);

            if (annotSet == null) {
                // A set with neither a real nor a temporary key is created and loaded here.
                annotSet = new AllPageAnnotationsSets(eventManager, documentId, documentPageNo, viewerPageNo);
                annotSet.load();
            } else {
                // change documentid and pageno of annotations to the new one and
                // move temp to permanent
                try {
                    // Every annotation is rewritten under one connection and committed once, so a
                    // failure partway commits none of the updates.
                    Connection conn = ConnectionManager.getConnection();
                    try {
                        // freehand
                        for (SharedPadPageAnnotations shared : annotSet.getFreehand()
                                .getSharedAllPadPageAnnotations().values()) {
                            for (FreehandAnnotation freehand : ((PadFreehandPageAnnotations) shared
                                    .getPageAnnotations()).getAnnotations()) {
                                freehand.setDocumentId(documentId);
                                freehand.setPageNo(documentPageNo);
                                ((PadFreehandAnnotation) freehand).update(conn);
                            }
                        }

                        // highlighter
                        for (SharedPadPageAnnotations shared : annotSet.getHighlight()
                                .getSharedAllPadPageAnnotations().values()) {
                            for (HighlightAnnotation highlight : ((PadHighlightPageAnnotations) shared
                                    .getPageAnnotations()).getAnnotations()) {
                                highlight.setDocumentId(documentId);
                                highlight.setPageNo(documentPageNo);
                                ((PadHighlightAnnotation) highlight).update(conn);
                            }
                        }

                        // postit
                        for (SharedPadPageAnnotations shared : annotSet.getPostIt().getSharedAllPadPageAnnotations()
                                .values()) {
                            for (List<PadPostItAnnotation> postItList : ((PadPostItPageAnnotations) shared
                                    .getPageAnnotations()).getPostItAnnotationMap().values()) {
                                for (PadPostItAnnotation postIt : postItList) {
                                    postIt.setDocumentId(documentId);
                                    postIt.setPageNo(documentPageNo);
                                    postIt.update(conn);
                                }
                            }
                        }

                        // The connection is closed in the finally block even when an update
                        // throws. On an error the temporary key is kept so the move is tried again
                        // the next time this page is built.
                        conn.commit();
                    } finally {
                        ConnectionManager.closeConnection();
                    }
                } catch (Exception e) {
                    SWTUtils.logError(e);
                    return new PageInfo(eventManager, file, documentId, documentPageNo, viewerPageNo, annotSet);
                }
                // remove from map like it never existed.
                getAnnotMap().remove(tempAnnotKey);
            }
            // From here on the set is found under its real key, so later lookups for this page
            // skip the temporary path.
            getAnnotMap().put(annotKey, annotSet);
        }
        return new PageInfo(eventManager, file, documentId, documentPageNo, viewerPageNo, annotSet);
    }

    public int getNoOfPages() {
        return file.getNoOfPages();
    }

    public List<PageInfo> getPageInfos() {
        return pageInfos;
    }

    @Override
    public FileDependentInfo clone() {
        return new FileDependentInfo(this);
    }

    public Map<String, AllPageAnnotationsSets> getAnnotMap() {
        return annotMap;
    }
}
