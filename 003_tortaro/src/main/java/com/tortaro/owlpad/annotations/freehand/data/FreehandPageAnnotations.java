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

/**
 * Abstract class representing all the FreehandAnnotations on a particular page.
 */
public abstract class FreehandPageAnnotations extends PadPageAnnotations {

	/** Store of the FreehandAnnotations for this pad page */
	protected List<FreehandAnnotation> annotations;

	/** The temporary stroke currently being defined. */
	protected FreehandAnnotation tempStroke;

	/** Last FH state */
	private int lastState;
	
	/** Store the number of strokes queued for the page */
	private int queueCount;
	
	/** Last stroke rendered */
	private int lastRenderedStroke;
	
	/** The freehand buffers for this page */
	private FreehandBuffer mainBuffer, thumbBuffer, pipBuffer;

	/**
	 * Constructor
	 * 
	 * @param eventManager
	 * @param recordClass
	 * @param documentId
	 * @param documentPageNo
	 * @param viewerPageNo
	 * @param isPrivate
	 */
	public FreehandPageAnnotations(
			ViewerEventManager eventManager,
			Class<? extends OwlpadAnnotationRecord> recordClass,
			String documentId,
			int documentPageNo,
			int viewerPageNo,
			boolean isPrivate) {

		super(eventManager, recordClass, documentId, documentPageNo, viewerPageNo, isPrivate);

		// Synchronized so that single calls are safe across threads; iteration still has to lock
		// the list, as markErasedPoints does.
		annotations = Collections.synchronizedList(new ArrayList<FreehandAnnotation>());
		tempStroke = new PadFreehandAnnotation();

		// Placeholder buffers of size 1x1 so the getters never return null before real buffers are
		// set.
		mainBuffer = new FreehandBuffer(1,1,0f);
		thumbBuffer = new FreehandBuffer(1,1,0f);
		pipBuffer = new FreehandBuffer(1,1,0f);
	}

	/**
	 * Implementation of {@link PadPageAnnotations#addToPageAnnotations(PadAnnotation)}
	 * for {@link FreehandAnnotation}s
	 */
	@Override
	public void addToPageAnnotations(PadAnnotation annotation) {
		FreehandAnnotation freehandAnnotation = (FreehandAnnotation) annotation;
		// Bounds must exist before markErasedPoints, which reads them through getBounds().
		freehandAnnotation.computeBounds(false);

		// Erasing is applied to the strokes already present before the eraser itself is added, so
		// it only affects earlier strokes.
		if (freehandAnnotation.isErase()) {
			markErasedPoints(freehandAnnotation);
		}
		annotations.add(freehandAnnotation);
	}

	/**
	 * Get a list of all the freehand annotations belonging
	 * to this page.
	 */
	public List<FreehandAnnotation> getAnnotations() {
		return annotations;
	}
	
	/**
	 * Set the FreehandAnnotation object representing the temporary stroke currently being defined.
	 *
	 * @param tempStroke
	 */
	public synchronized void setTempStroke(FreehandAnnotation tempStroke) {
		this.tempStroke = tempStroke;
	}
	
	/**
	 * Get a FreehandAnnotation object representing the temporary 
	 * stroke currently being defined.
	 *
	 * @return
	 */
	public FreehandAnnotation getTempStroke() {
		return this.tempStroke;
	}
	
	/**
	 * Add a point (in x, y coordinates) to the end of the current temporary
	 * stroke being defined.
	 *
	 * @param x
	 * @param y
	 */
	public void addTempStrokePoint(double x, double y) {
		addTempStrokePoint(new FreehandPoint(x, y));
	}
	
	/**
	 * Add a point (in x, y coordinates) to the end of the current temporary
	 * stroke being defined.
	 *
	 * @param point
	 */
	public void addTempStrokePoint(FreehandPoint point) {
		// Ignore if we have no temporary stroke current
		if (this.tempStroke != null) {
			this.tempStroke.addPoint(point);
		}
	}
	
	/**
	 * Empties the current temporary stroke of all its points, ready for a new stroke to be defined.
	 */
	public void clearTempStroke() {
		// Throws NullPointerException if setTempStroke(null) was called, unlike
		// addTempStrokePoint, which tolerates null.
		this.tempStroke.clearPoints();
	}
	
	@Override
	public void removeFromPageAnnotations(PadAnnotation annotation) {
		annotations.remove(annotation);
	}	

	/**
	 * Gets the last FreehandAnnotation that was added.
	 * 
	 * @return  Returns null if the annotations list is empty.
	 */
	public FreehandAnnotation getLastAnnotation() {
		synchronized (annotations) {
			if(annotations.size() == 0) {
				return null;
			}
			
			return annotations.get(annotations.size() - 1);
		}
	}
	
	public void deletePageAnnotationsContents() {
	}
	
	@Override
	protected void clearAnnotations() {
		this.annotations.clear();
		this.tempStroke.clearPoints();		
	}
	
	public void setLastState(int state) {
		this.lastState = state;
	}
	
	public int getLastState() {
		return this.lastState;
	}
	
	public void resetQueueCount() {
		queueCount = 0;
	}
	
	public void addQueueCount() {
		queueCount++;
	}

	public int getQueueCount() {
		return queueCount;
	}
	
	public void setLastRenderedStroke(int lastRenderedStroke) {
		this.lastRenderedStroke = lastRenderedStroke;
	}
	
	public int getLastRenderedStroke() {
		return lastRenderedStroke;
	}
	
	public void setMainBuffer(FreehandBuffer mainBuffer) {
		this.mainBuffer = mainBuffer;
	}
	
	public FreehandBuffer getMainBuffer() {
		return mainBuffer;
	}
	
	public void setThumbBuffer(FreehandBuffer thumbBuffer) {
		this.thumbBuffer = thumbBuffer;
	}
	
	public FreehandBuffer getThumbBuffer() {
		return thumbBuffer;
	}
	
	public void setPipBuffer(FreehandBuffer pipBuffer) {
		this.pipBuffer = pipBuffer;
	}
	
	public FreehandBuffer getPipBuffer() {
		return pipBuffer;
	}

	protected void markErasedPoints(FreehandAnnotation eraserStroke) {
		// Locks the synchronized list so that adds from other threads cannot cause
		// ConcurrentModificationException while iterating.
		synchronized (annotations) {
			for(FreehandAnnotation stroke : getAnnotations()) {
				// Never check for erased points on eraser strokes...
				if (!stroke.isErase() && eraserStroke.getBounds().intersects(stroke.getBounds(false))) {
					for(FreehandPoint pt : eraserStroke.getInterpolatedPoints()) {
						stroke.markedAsErased(pt, eraserStroke.getAnnotationId());
						// Stops once the stroke is fully erased, since the remaining eraser points
						// cannot change it.
						if (stroke.isErased()) {
							break;
						}
					}
				}
			}
		}
	}

	protected void restoreErasedPoints(FreehandAnnotation eraserStroke) {
		synchronized (annotations) {
			for(FreehandAnnotation stroke : getAnnotations()) {
				// Uses the full bounds including erased points, since the points being restored
				// are the erased ones.
				if (!stroke.isErase() && eraserStroke.getBounds().intersects(stroke.getBounds(true))) {
					stroke.restoreErasedPoints(eraserStroke.getAnnotationId());
				}
			}
		}
	}

}
