/*
 * Base for the per-type annotation controllers bound to one cover layer. It works out which page
 * the user is acting on, takes that page's AllPageAnnotationsSets (or a cached temporary set if
 * the page has none), picks the freehand, highlight or post-it group by the class token, and
 * returns the local or the shared copy. Subclasses supply page-select handling, a renderer and the
 * erase step. eraseAllAnnotations picks the page and privacy and then calls doEraseAllAnnotations.
 * Response listeners added through this controller are remembered so dispose can unregister them
 * from the client connection.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.IResponseEventListener;
import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AllPageAnnotationsSets;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public abstract class PadPageController<T extends PadPageAnnotations> {

    private static final long serialVersionUID = -7956462745756054769L;
    /**
     * Class token passed at construction; getPageAnnotations compares it to pick the annotation
     * group, and the cast to T depends on it matching T.
     */
    private Class<T> pageAnnotationClass;
    private PadPageCoverLayer coverLayer;
    /**
     * Only listeners registered through addResponseEventListener land here; dispose removes each
     * one from the client and empties the list.
     */
    private List<IResponseEventListener> disposableListeners = new ArrayList<IResponseEventListener>();

    public PadPageController(PadPageCoverLayer coverLayer,
            Class<T> pageAnnotationClass) {
        this.coverLayer = coverLayer;
        this.pageAnnotationClass = pageAnnotationClass;
    }

    private PadPageCoverLayer getCoverLayer() {
        return coverLayer;
    }

    public ViewerData getData() {
        return getCoverLayer().getData();
    }

    private boolean isSharedMode() {
        return getData().isSharedMode();
    }

    private boolean isLocalMode() {
        return getData().isLocalMode();
    }

    /**
     * A non-speaker in shared mode follows the speaker: if the speaker is on page 5 while this
     * user's selected view shows page 2, the result is 5. Every other case uses the page of the
     * selected view, so a page view must already be set on the cover layer.
     */
    public int getViewerPageNo() {
        if (getData().isSharedMode() && !getData().isSpeaker()) {
            return getData().getSpeakerPageNo();
        } else {
            return coverLayer.getPageViewer().getPageNo();
        }
    }

    public PadPageAnnotations getPageAnnotations(int viewerPageNo,
            boolean isPrivate,
            Class<? extends PadPageAnnotations> pageAnnotationClass) {
        AllPageAnnotationsSets allAnnotSets = getData()
                .getPageInfo(viewerPageNo).getPageAnnotations();
        if (allAnnotSets == null) {
            // page has no annotation sets yet: use a temporary set keyed by meeting and page
            String meetingId = OutgoingClientConnection.getClient()
                    .getMeetingInfo().getMeetingId();
            // For meeting id "m1" and page 3 the key is "TEMPm1_3"; the set stored under it in the
            // active file's annotation map is reused by later calls for the same page instead of a
            // fresh empty set being built each time.
            String tempAnnotKey = new StringBuilder("TEMP")
                    .append(meetingId).append("_").append(viewerPageNo)
                    .toString();
            AllPageAnnotationsSets tempAnnotSet = (AllPageAnnotationsSets) getData()
                    .getActiveFileDependentInfo()
                    .getAnnotMap()
                    .get(tempAnnotKey);
            if (tempAnnotSet == null) {
                tempAnnotSet = new AllPageAnnotationsSets(getData()
                        .getEventManager(), OutgoingClientConnection
                                .getClient().getMeetingInfo().getMeetingId(),
                        viewerPageNo, viewerPageNo);
                getData()
                        .getActiveFileDependentInfo()
                        .getAnnotMap()
                        .put(tempAnnotKey, tempAnnotSet);
            }
            allAnnotSets = tempAnnotSet;
        }
        AllPageAnnotations allAnnots;
        // Matching is by exact class equality, so only these three classes select a group.
        if (PadFreehandPageAnnotations.class.equals(pageAnnotationClass)) {
            allAnnots = allAnnotSets.getFreehand();
        } else if (PadHighlightPageAnnotations.class.equals(pageAnnotationClass)) {
            allAnnots = allAnnotSets.getHighlight();
        } else if (PadPostItPageAnnotations.class.equals(pageAnnotationClass)) {
            allAnnots = allAnnotSets.getPostIt();
        } else {
            allAnnots = null;
        }

        // Private requests get the group's local annotations; otherwise the page annotations are
        // read through the shared wrapper.
        if (isPrivate) {
            return allAnnots.getLocalPadPageAnnotations();
        } else {
            return allAnnots.getSharedPadPageAnnotations().getPageAnnotations();
        }
    }

    public T getPageAnnotations(int pageNo, boolean isPrivate) {
        // Unchecked cast; it relies on the constructor's class token being the class of T.
        return (T) getPageAnnotations(pageNo, isPrivate, pageAnnotationClass);
    }

    public T getCurrentDisplayedPageAnnotations() {
        int pageNo = getViewerPageNo();
        // In local mode the displayed annotations are the private copy; in any other mode they are
        // the shared copy.
        boolean isPrivate = isLocalMode();
        return getPageAnnotations(pageNo, isPrivate);
    }

    public T getCurrentLocalPageAnnotations() {
        int pageNo = getViewerPageNo();
        return getLocalPageAnnotations(pageNo);
    }

    public T getLocalPageAnnotations(int pageNo) {
        return getPageAnnotations(pageNo, true);
    }

    public T getCurrentSharedPageAnnotations() {
        int pageNo = getViewerPageNo();
        return getPageAnnotations(pageNo, false);
    }

    public T getSharedPageAnnotations(int pageNo) {
        return getPageAnnotations(pageNo, false);
    }

    public void addMouseListener(ZoomedMouseListener listener) {
        getCoverLayer().addMouseListener(listener);
    }

    public void repaint(int pageNo, boolean willPaintPrivate) {
        getData().getPageInfo(pageNo).getAnnotationChangeTrigger();
    }

    /**
     * Repaints only the annotation layer of the cover layer's selected page view.
     */
    public void repaint() {
        getSelectedPageViewer().getAnnotationLayer().repaint();
    }

    public void addResponseEventListener(IResponseEventListener listener) {
        OutgoingClientConnection.getClient().addResponseEventListener(listener);
        disposableListeners.add(listener);
    }

    /**
     * Call once the controller is no longer used; otherwise the client keeps calling its
     * listeners.
     */
    public void dispose() {
        for (IResponseEventListener disposableListener : disposableListeners) {
            OutgoingClientConnection.getClient()
                    .removeResponseEventListener(disposableListener);
        }
        disposableListeners.clear();
    }

    /**
     * Public hook that PadPageCoverLayer calls on each controller after a page view is selected.
     */
    public void doPageSelect() {
        onPageSelect();
    }

    public abstract void onPageSelect();

    /**
     * isPrivate is true only for a local request outside shared mode. A local request erases
     * whatever is currently displayed. A network request always erases shared annotations: the
     * speaker's page in shared mode (for example speaker page 4 gives the shared set of page 4),
     * otherwise the page of the PIP viewer info.
     */
    public void eraseAllAnnotations(Connection conn, boolean isFromNetwork) {
        boolean isPrivate = !isFromNetwork && !isSharedMode();
        PadPageAnnotations pageAnnotations;
        if (!isFromNetwork) {
            pageAnnotations = getCurrentDisplayedPageAnnotations();
        } else {
            int pageNo = isSharedMode() ? getData().getSpeakerPageNo()
                    : (getData().getPIPViewerInfo().getPageNo());
            pageAnnotations = getSharedPageAnnotations(pageNo);
        }
        doEraseAllAnnotations(conn, isPrivate, pageAnnotations);
    }

    public PageView getSelectedPageViewer() {
        return coverLayer.getPageViewer();
    }

    public abstract PadPageAnnotationsRenderer getRenderer();

    public abstract void doEraseAllAnnotations(Connection conn,
            boolean isPrivate, PadPageAnnotations pageAnnotations);
}
