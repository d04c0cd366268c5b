package com.tortaro.owlpad.annotations.freehand.data;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.buffer.FreehandBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FreehandPageAnnotations extends PadPageAnnotations {
    /**
     * Synchronized list, but iteration still needs the list's own lock, as markErasedPoints and
     * restoreErasedPoints take.
     */
    protected List<FreehandAnnotation> annotations = Collections.synchronizedList(new ArrayList<FreehandAnnotation>());
    protected FreehandAnnotation tempStroke = new PadFreehandAnnotation();
    private FreehandBuffer mainBuffer = new FreehandBuffer(1, 1, 0);
    private FreehandBuffer thumbBuffer = new FreehandBuffer(1, 1, 0);
    private int lastState;
    private int queueCount;
    private int lastRenderedStroke;

    /**
     * Constructor.
     * 
     * @param eventManager the viewer event manager.
     * @param dbRecClass the annotation record class.
     * @param documentId the document Id.
     * @param docPageNo the document page No.
     * @param viewerPageNo the viewer page No.
     * @param isPrivate whether the annotations are private.
     */
    public FreehandPageAnnotations(ViewerEventManager eventManager,
        Class<? extends OwlpadAnnotationRecord> dbRecClass, String documentId, int docPageNo, int viewerPageNo,
        boolean isPrivate) {
        super(eventManager, dbRecClass, documentId, docPageNo, viewerPageNo, isPrivate);
    }

    /**
     * Stores the freehand annotation in the page annotations wrapper.
     * 
     * @param annotation the freehand annotation to add.
     */
    @Override
    public void addToPageAnnotations(PadAnnotation annotation) {
        FreehandAnnotation freehandAnnotation = (FreehandAnnotation) annotation;
        // Annotations for another document are silently ignored; the comparison is
        // case-insensitive.
        if (getDocumentId().equalsIgnoreCase(freehandAnnotation.getDocumentId())) {
            // Bounds must be stored before use: markErasedPoints reads the erase stroke's
            // getBounds(), and later strokes compare against these stored bounds.
            freehandAnnotation.computeBounds(false);
            if (freehandAnnotation.isErase()) {
                // Erasing runs before the erase stroke is added, so it only affects strokes
                // already on the page.
                markErasedPoints(freehandAnnotation);
            }
            annotations.add(freehandAnnotation);
        }
    }

    /**
     * Returns the array of freehand annotations on this page.
     * 
     * @return the array of freehand annotations.
     */
    public List<FreehandAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * Returns the annotations added by this author.
     * 
     * @param authorId the author id.
     * @return the array of freehand annotations.
     */
    public List<FreehandAnnotation> getAnnotationsByAuthor(long authorId) {
        // Returns a new list, so callers may modify it without affecting the page's annotations;
        // iteration holds the list's lock.
        List<FreehandAnnotation> newAnnotations = new ArrayList<FreehandAnnotation>();
        synchronized (annotations) {
            for (FreehandAnnotation annotation : annotations) {
                if (annotation.getAuthorId() == authorId) {
                    newAnnotations.add(annotation);
                }
            }
        }
        return newAnnotations;
    }

    /**
     * Sets the temp stroke.
     * 
     * @param stroke the temp stroke.
     */
    public synchronized void setTempStroke(FreehandAnnotation stroke) {
        tempStroke = stroke;
    }

    /**
     * Returns the temp stroke.
     * 
     * @return the temp stroke.
     */
    public FreehandAnnotation getTempStroke() {
        return tempStroke;
    }

    /**
     * Adds a point to the temp stroke.
     * 
     * @param x the x coordinate.
     * @param y the y coordinate.
     */
    public void addTempStrokePoint(double x, double y) {
        addTempStrokePoint(new FreehandPoint(x, y));
    }

    /**
     * Adds a point to the temp stroke, if there is one.
     * 
     * @param point the point to add.
     */
    public void addTempStrokePoint(FreehandPoint point) {
        if (tempStroke != null) {
            tempStroke.addPoint(point);
        }
    }

    /**
     * Clears the points of the temp stroke.
     */
    public void clearTempStroke() {
        // Unlike addTempStrokePoint, this does not check tempStroke for null.
        tempStroke.clearPoints();
    }

    /**
     * Removes annotation from the page annotations.
     * 
     * @param annotation the annotation to remove.
     */
    @Override
    public void removeFromPageAnnotations(PadAnnotation annotation) {
        annotations.remove(annotation);
    }

    /**
     * Gets the last added annotation for the document.
     * 
     * @return the last freehand annotation.
     */
    public FreehandAnnotation getLastAnnotation() {
        synchronized (annotations) {
            if (annotations.size() == 0) {
                return null;
            }
            return annotations.get(annotations.size() - 1);
        }
    }

    public void deletePageAnnotationsContents() {
    }

    /**
     * Clears all current annotations and the temp stroke.
     */
    @Override
    protected void clearAnnotations(long authorId) {
        // The authorId is not used; all annotations are removed regardless of author.
        annotations.clear();
        tempStroke.clearPoints();
    }

    /**
     * Sets the last drawn state of the stroke.
     * 
     * @param state the last drawn state.
     */
    public void setLastState(int state) {
        this.lastState = state;
    }

    /**
     * Returns the last drawn state of the stroke.
     * 
     * @return the last drawn state of the stroke.
     */
    public int getLastState() {
        return lastState;
    }

    /**
     * Resets the queue count of the stroke.
     */
    public void resetQueueCount() {
        this.queueCount = 0;
    }

    /**
     * Adds 1 to the queue count of the stroke.
     */
    public void addQueueCount() {
        this.queueCount++;
    }

    /**
     * @return the queue count
     */
    public int getQueueCount() {
        return queueCount;
    }

    /**
     * Sets the last rendered stroke.
     * 
     * @param lastRenderedStroke the last rendered stroke.
     */
    public void setLastRenderedStroke(int lastRenderedStroke) {
        this.lastRenderedStroke = lastRenderedStroke;
    }

    /**
     * Returns the last rendered stroke.
     * 
     * @return the last rendered stroke.
     */
    public int getLastRenderedStroke() {
        return lastRenderedStroke;
    }

    /**
     * @param mainBuffer the mainBuffer to set
     */
    public void setMainBuffer(FreehandBuffer mainBuffer) {
        this.mainBuffer = mainBuffer;
    }

    /**
     * @return the mainBuffer
     */
    public FreehandBuffer getMainBuffer() {
        return mainBuffer;
    }

    /**
     * @param thumbBuffer the thumbBuffer to set
     */
    public void setThumbBuffer(FreehandBuffer thumbBuffer) {
        this.thumbBuffer = thumbBuffer;
    }

    /**
     * @return the thumbBuffer
     */
    public FreehandBuffer getThumbBuffer() {
        return thumbBuffer;
    }

    /**
     * Mark all non erase stroke annotations points which intersect with the new erase stroke.
     * 
     * @param eraseStroke the latest erase stroke.
     */
    protected void markErasedPoints(FreehandAnnotation eraseStroke) {
        // Mark eraser points as deleted
        synchronized (annotations) {
            for (FreehandAnnotation annotation : getAnnotations()) {
                // Check the drawn pen stroke intersects with the current erase stroke
                if (!annotation.isErase() && eraseStroke.getBounds().intersects(annotation.getBounds(false))) {
                    for (FreehandPoint point : eraseStroke.getInterpolatedPoints()) {
                        annotation.markedAsErased(point, eraseStroke.getAnnotationId());
                        // Once a stroke is fully erased, remaining eraser points cannot change it
                        // further, so the loop stops early.
                        if (annotation.isErased()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Restore erased points for the given erase stroke.
     * 
     * @param eraseStroke an erase freehand stroke.
     */
    protected void restoreErasedPoints(FreehandAnnotation eraseStroke) {
        // Restores the erased points
        synchronized (annotations) {
            // Restoring compares with bounds that include erased points, since the points to
            // restore are themselves erased and would be excluded otherwise.
            for (FreehandAnnotation annot : getAnnotations()) {
                // Check if the bounds of 2 objec intersect
                if (!annot.isErase() && eraseStroke.getBounds().intersects(annot.getBounds(true))) {
                    // Intersects
                    annot.restoreErasedPoints(eraseStroke.getAnnotationId());
                }
            }
        }
    }
}
