package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.event;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * the mouse listener instance for freehand annotations
 * 
 */
public class PadFreehandMouseListener extends ZoomedMouseAdapter {

    private static final Log logger = LogFactory.getLog(PadFreehandMouseListener.class);

    private PadPageFreehandController layer;

    private int lastMousePress;

    private PadFreehandPageAnnotationsRenderer renderer;

    /**
     * default constructor for the mouse listener for freehand
     * @param layer
     *            layer controller
     * @param renderer
     *            the renderer for the freehand events            
     */
    public PadFreehandMouseListener(PadPageFreehandController layer, PadFreehandPageAnnotationsRenderer renderer) {
        this.layer = layer;
        this.renderer = renderer;
    }

    private ViewerData getData() {
        return layer.getData();
    }

    private PadFreehandPageAnnotations getPageAnnotations() {
        // With shared annotation enabled, the current user's own page annotations are used.
        // Otherwise -1 is passed as the author id to the controller.
        long authorId = getData().isSharedAnnotationEnabled() ? AnywherePadAppUser.getInstance().getUserId() : -1L;
        return layer.getCurrentDisplayedPageAnnotations(authorId);
    }

    private PadFreehandPageAnnotations getAlternateAnnotations() {
        long authorId = getData().isSharedAnnotationEnabled() ? AnywherePadAppUser.getInstance().getUserId() : -1L;
        return layer.getCurrentAlternatePageAnnotations(authorId);
    }

    /** {@inheritDoc} */
    @Override
    public void mousePressed(ZoomedMouseEvent e) {
        super.mousePressed(e);

        if (getPageAnnotations() == null) {            
            return;
        }
        
		PageInfo pageInfo = getData().getPageInfo(getViewerPageNo());
		String documentId = pageInfo.getDocumentId();
		int documentPageNo = pageInfo.getDocumentPageNo();
        if (isActiveAnnotation() && isLeftClick(e)) {

            // Remembered so that later drag and release events know a left-button stroke is in
            // progress.
            lastMousePress = e.getButton();

            final FreehandPoint point = getPoint(e.getPoint());
            // Stroke states used here: 1 on press, 2 while dragging, 3 on release, and 0 when no
            // drawing is going on.
            int state = 1;

            // create temporary stroke that will be displayed on the UI
            FreehandAnnotation tempStroke = createTempStroke(documentId , documentPageNo, point, !isSharedView(), state);
            
            // create alternate temporary stroke for eraser operations
            FreehandAnnotation alternatetempStroke = createTempStroke(documentId , documentPageNo,point, isSharedView(), state);

            // The temp stroke must be set before dragging, because mouseDragged appends to
            // getTempStroke() and assumes it is present.
            getPageAnnotations().setTempStroke(tempStroke);
            getPageAnnotations().setLastState(state);
            
            // inform the global engine that we are performing an annotation operation
            AnywherePadEngine.setAnnotating(true);

            if (isSharedView()) {
                if (isSpeaker() && isFreehandMode()) {
                    // The colour is sent before the first point so that receivers draw the live
                    // stroke in the speaker's colour.
                    sendCurrentColor();
                    sendFreehandPoint(point, state);
                }

            }

            // With shared annotation enabled, an erase is applied to the alternate annotations as
            // well. The press, drag and release handlers all check this same condition, so the
            // alternate temp stroke exists whenever it is extended or saved.
            if (isEraserMode() && getData().isSharedAnnotationEnabled()) {
                // add the stroke to the alternate temp holder
                getAlternateAnnotations().setTempStroke(alternatetempStroke);
                getAlternateAnnotations().setLastState(state);
            }

            if (isEraserMode()) {
                renderer.setEraserCursorLocation(e.getPoint());
                layer.repaint();
            }
            else {
                renderer.setEraserCursorLocation(null);
            }
        }
        else {
            // not drawing, so last state = 0
            getPageAnnotations().setLastState(FreehandAnnotation.STATE_NONE);
            // Both holders are reset, so neither keeps a non-zero state from an earlier stroke.
            getAlternateAnnotations().setLastState(FreehandAnnotation.STATE_NONE);
        }
    }

    /**
     * creates a temporary stroke
     * 
     * @param documentId
     *            id of the document
     * @param documentPageNo
     *            page of the document
     * @param point
     *            first point to be included
     * @param isShare
     *            stroke is marked private if true
     * @param state
     *            state of the temporary stroke
     * @return create temporary freehand annotation
     */
    private FreehandAnnotation createTempStroke(String documentId, int documentPageNo, FreehandPoint point, boolean isShare, int state) {
        FreehandAnnotation tempStroke = new PadFreehandAnnotation();
        tempStroke.setAuthorId(AnywherePadAppUser.getInstance().getUserId());
        tempStroke.setAuthorName(getCurrentAuthor());
        tempStroke.setColor(getCurrentColor());
        tempStroke.setDocumentId(documentId);
        tempStroke.setServerId(AnywherePadAppUser.getInstance().getServerId());
        tempStroke.setCreateBy(AnywherePadAppUser.getInstance().getUserId());
        // The eraser flag is taken from the mode at press time.
        tempStroke.setErase(isEraserMode());
        tempStroke.setPageNo(documentPageNo);                        
        tempStroke.addPoint(point);
        // The stroke is marked private when isShare is true. The caller passes !isSharedView() for
        // the displayed stroke and isSharedView() for the alternate one, so the two get opposite
        // private flags.
        tempStroke.setPrivate(isShare);
        tempStroke.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
        tempStroke.setState(state);
        return tempStroke;
    }

    /** {@inheritDoc} */
    @Override
    public void mouseDragged(ZoomedMouseEvent e) {
        super.mouseDragged(e);

        if (getPageAnnotations() == null) {            
            return;
        }

        // Uses the button recorded at press time, since drag events do not reliably report which
        // button is held.
        if (isActiveAnnotation() && isLeftClick()) {

            if (isEraserMode()) {
                renderer.setEraserCursorLocation(e.getPoint());
            }
            else {
                renderer.setEraserCursorLocation(null);
            }

            FreehandPoint point = getPoint(e.getPoint());
            int state = 2;

            // add the point to the displayed annotation
            getPageAnnotations().addTempStrokePoint(point);
            getPageAnnotations().getTempStroke().setState(state);
            getPageAnnotations().setLastState(state);

            if (isSharedView()) {
                if (isSpeaker() && isFreehandMode()) {
                    sendFreehandPoint(point, state);
                }
            }


            if (isEraserMode() && getData().isSharedAnnotationEnabled()) {
                // add the point to the alternate temporary annotation
                getAlternateAnnotations().addTempStrokePoint(point);
                getAlternateAnnotations().getTempStroke().setState(state);
                getAlternateAnnotations().setLastState(state);
            }

        }
        else {
            getPageAnnotations().setLastState(FreehandAnnotation.STATE_NONE);
            getAlternateAnnotations().setLastState(FreehandAnnotation.STATE_NONE);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseClickHeld(ZoomedMouseEvent e) {
        if (isEraserMode()) {
            // While erasing, a held click ends the current stroke at once by running the normal
            // release path.
            mouseReleased(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseExited(ZoomedMouseEvent e) {
        // Ends any stroke in progress when the pointer leaves while a control request is pending.
        if (AnywherePadEngine.hasControlRequest()) {
            mouseReleased(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseReleased(ZoomedMouseEvent e) {
        super.mouseReleased(e);

        if (getPageAnnotations() == null) {            
            return;
        }

        // lastMousePress is only set non-zero by a left press that started a stroke, so a release
        // without such a press (or a second release after mouseClickHeld or mouseExited already
        // ended it) skips saving. It is cleared before doMouseReleased so the stroke is finished
        // at most once.
        if (isActiveAnnotation() && lastMousePress != 0) {
            lastMousePress = 0;
            // e may be null when a release is forced; the final point is then not added and the
            // stroke is saved with the points gathered so far.
            if (e != null) {
                getPageAnnotations().addTempStrokePoint(getPoint(e.getPoint()));
            }
            doMouseReleased();
        }
        else {
            // isDMSDocument always returns false here, so the reset of both last states always
            // runs.
            if (!isDMSDocument()) {
                getPageAnnotations().setLastState(FreehandAnnotation.STATE_NONE);
                getAlternateAnnotations().setLastState(FreehandAnnotation.STATE_NONE);
            }
        }
    }

    private void doMouseReleased() {

        int state = 3;

        // tell engine we are done with the annotation.
        AnywherePadEngine.setAnnotating(false);

        // Strokes are sent only by the speaker or when shared annotation is enabled. Freehand
        // strokes go out only in shared view, while erasers also go out when shared annotation is
        // on.
        if (isSpeaker() || getData().isSharedAnnotationEnabled()) {

            if (isFreehandMode() && isSharedView()) {
                sendFreehand(getPageAnnotations().getTempStroke());
            }
            else if (isEraserMode() && (isSharedView() || getData().isSharedAnnotationEnabled())) {
                sendEraser(getPageAnnotations().getTempStroke());
            }

        }

        // The final state is set before saveTempStroke so the stored stroke is marked complete.
        getPageAnnotations().getTempStroke().setState(state);
        // save the temp strokes
        getPageAnnotations().saveTempStroke();

        // add event logging to undo tracker.
        PadFreehandPageAnnotations alternatePageAnnotation = null;
        PadFreehandAnnotation alternateAnnotation = null;
        if (isEraserMode() && getData().isSharedAnnotationEnabled()) {
            alternatePageAnnotation = getAlternateAnnotations();
            alternateAnnotation = (PadFreehandAnnotation) getAlternateAnnotations().getTempStroke();
        }

        // The undo entry gets the alternate pair only for shared erasing. Otherwise both are null,
        // so undo touches only the displayed page annotations.
        getData().getUndoTracker().addFreehandEvent(getPageAnnotations(), (PadFreehandAnnotation) getPageAnnotations().getTempStroke(), alternatePageAnnotation, alternateAnnotation, getViewerPageNo());

        // set last state
        getPageAnnotations().setLastState(state);

        renderer.setEraserCursorLocation(null);

        if (isEraserMode() && getData().isSharedAnnotationEnabled()) {
            getAlternateAnnotations().getTempStroke().setState(state);
            getAlternateAnnotations().saveTempStroke();
            getAlternateAnnotations().setLastState(state);
        }
    }

    /**
     * converts a point to a freehand point
     * 
     * @param point
     *            point to be converted.
     * @return converted co-ordinates
     */
    protected FreehandPoint getPoint(Point point) {
        // The coordinates are copied as they are, with no scaling applied.
        return new FreehandPoint(point.x, point.y);
    }

    private void sendFreehandPoint(FreehandPoint point, int state) {
    	OutgoingClientConnection m_client = OutgoingClientConnection.getClient();
        // The current point is sent as "{x, y}" text together with its stroke state and a
        // timestamp in seconds.
        m_client.sendFreehandTemp(convertFreehandPointToResponse(point), state, getViewerPageNo(),OwlPadMiscUtils.getSecondsSinceMarker());
    }

    private void sendFreehand(FreehandAnnotation freehandStroke) {
    	OutgoingClientConnection m_client = OutgoingClientConnection.getClient();
    	m_client.sendFreehand(freehandStroke.getAnnotationId(),
    			convertFreehandPointsToResponse(freehandStroke.getPoints()),
                PadAnnotationColor.convertColorToInteger(freehandStroke.getColor()),
                getViewerPageNo(), freehandStroke.getAuthorName(), freehandStroke.getAuthorId(),
                freehandStroke.getMeetingId(), UUID.randomUUID().toString(), freehandStroke.getDocumentId());
    }

    private void sendEraser(FreehandAnnotation eraserStroke) {
    	OutgoingClientConnection m_client = OutgoingClientConnection.getClient();
        m_client.sendEraser(eraserStroke.getAnnotationId(), convertFreehandPointsToResponse(eraserStroke.getPoints()), getViewerPageNo(), eraserStroke.getAuthorName(),
                eraserStroke.getAuthorId(), eraserStroke.getMeetingId(), UUID.randomUUID().toString(), eraserStroke.getDocumentId());
    }

    private void sendCurrentColor() {
        OutgoingClientConnection m_client = OutgoingClientConnection.getClient();
        m_client.sendColorChange(PadAnnotationColor.convertColorToInteger(getCurrentColor()));
    }

    private int getViewerPageNo() {
        return layer.getViewerPageNo();
    }

    private boolean isLeftClick(ZoomedMouseEvent e) {
        return isLeftClick(e.getButton());
    }

    private boolean isLeftClick() {
        return isLeftClick(lastMousePress);
    }

    private boolean isLeftClick(int button) {
        if (button == MouseEvent.BUTTON1) {
            return true;
        }
        return false;
    }

    private boolean isActiveAnnotation() {
        // Drawing is active only in freehand or eraser mode, and never while focus is being set.
        if (!(isFreehandMode() || isEraserMode()) || isSettingFocus()) {
            return false;
        }

        return true;
    }

    /**
     * checks if current viewer annotation mode is Freehand
     * 
     * @return true if current viewer annotation mode is Freehand
     */
    private boolean isFreehandMode() {
        return isSameAsCurrentViewerMode(AnnotationMode.FREEHAND);
    }

    /**
     * checks if current viewer annotation mode is Eraser
     * 
     * @return true if current viewer annotation mode is Erase
     */
    private boolean isEraserMode() {
        return isSameAsCurrentViewerMode(AnnotationMode.ERASER);
    }

    private boolean isSameAsCurrentViewerMode(AnnotationMode viewerMode) {
        return viewerMode.equals(layer.getData().getAnnotationMode());
    }

    private boolean isSettingFocus() {
        return layer.getData().isSettingFocus();
    }

    /**
     * gets current freehand display color
     * 
     * @return current color for freehand annotation
     */
    private Color getCurrentColor() {
        return layer.getData().getFreehandColor();
    }

    /**
     * gets current author for annotations
     * 
     * @return current author name
     */
    private String getCurrentAuthor() {
        return AnywherePadAppUser.getInstance().getFullName();
    }

    /**
     * checks if the annotations are to be shared with others
     * 
     * @return true if annotations are to be shared
     */
    private boolean isSharedView() {
        return layer.getData().getAnnotationState().isShared();
    }

    /**
     * Always false.
     */
    private boolean isDMSDocument() {
        return false;
    }
    
    // freehand stroke converter utility methods
    
    /**
     * converts a list of string representations to freehand stroke points 
     * @param points : list of string representations of freehand points
     * @return list of freehand stroke points
     */
    public static ArrayList<FreehandPoint> convertResponseToFreehandPoints(ArrayList<String> points) {
        ArrayList<FreehandPoint> fPoints = new ArrayList<FreehandPoint>();
            for (String point : points) {
                fPoints.add(convertResponseToFreehandPoint(point));
            }
            return fPoints;
    }
    
    /**
     * converts a string representation to a freehand stroke point
     * @param point : string representation of a freehand stroke point
     * @return freehand stroke point
     */
    public static FreehandPoint convertResponseToFreehandPoint(String point) {
        // Expects the form written by convertFreehandPointToResponse: one leading and one trailing
        // delimiter character around "x, y", for example "{12.0, 34.5}" gives (12.0, 34.5). Any
        // single-character delimiters work, but the separator must be exactly comma plus space. A
        // string with fewer than two parts throws an index exception, a non-numeric part throws
        // NumberFormatException, and a string shorter than two characters fails in substring.
        String[] points = point.substring(1, point.length() - 1).split(", ");
        return  new FreehandPoint(Double.parseDouble(points[0]), Double.parseDouble(points[1]));
    }
    
    /**
     * converts a freehand stroke point to a string
     * @param point : freehand stroke point
     * @param startDelim : delimiter to be used at start
     * @param endDelim : delimiter to be used at end
     * @return string representation of the freehand stroke point
     */
    public static String convertFreehandPointToResponse(FreehandPoint point, String startDelim, String endDelim) {
        // Concatenates the point coordinates as their string values, so a point at (12.0, 34.5)
        // becomes "{12.0, 34.5}" with the default delimiters. The ", " separator is what
        // convertResponseToFreehandPoint splits on, so the two methods must change together.
        return startDelim + point.x + ", " + point.y + endDelim;
    }
    
    /**
     * converts a freehand stroke point to a string using delimiters "{" and "}"
     * @param point : freehand stroke point
     * @return string representation of the freehand stroke point
     */
    public static String convertFreehandPointToResponse(FreehandPoint point) {
        return convertFreehandPointToResponse(point, "{", "}");
    }
    
    /**
     * converts freehand stroke point list to a string list
     * @param points : list of freehand stroke points
     * @return string representation of list of freehand stroke points
     */
    public static ArrayList<String> convertFreehandPointsToResponse(ArrayList<FreehandPoint> points){
    	ArrayList<String> fPoints = new ArrayList<String>();
        for (FreehandPoint point : points) {
            fPoints.add(convertFreehandPointToResponse(point));
        }
        return fPoints;
    }
}
