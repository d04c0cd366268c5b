/*
 * Lets the user move the two corner handles of an existing highlight while the controller is
 * adjusting it. setAnnotation records the current mode, copies the annotation's corners into
 * point1 and point2, makes the annotation the page's temp annotation, keeps a snapshot for undo
 * and installs an application-wide AWT listener so that a press outside the annotation layer ends
 * adjusting. A press on a handle makes the opposite corner the fixed anchor in the shared
 * TempAnnotationBuilder. Drags then rebuild the highlight from that anchor to the mouse, and a
 * release records undo, takes a fresh snapshot and sends the change. endAdjusting clears the temp
 * annotation, removes the global listener and has the controller drop its adjusting target and
 * restore the previous mode.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.event.undo.annotation.highlight.AdjustHighlightUndoEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.TempAnnotationBuilder;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

public class PadHighlightAdjustMouseListener extends ZoomedMouseAdapter {

	protected PadPageHighlightController controller;
	private TempAnnotationBuilder tempAnnotationBuilder;
	
	/**
	 * Edited in place during a drag, because it is also the page's temp annotation that the
	 * builder writes into; oldAnnotation holds its state from before the current adjustment.
	 */
	private PadHighlightAnnotation annotation;
	private PadHighlightAnnotation oldAnnotation;
	/**
	 * Handle positions; once a drag starts, point1 is the fixed anchor and point2 follows the
	 * mouse.
	 */
	private Point point1;
	private Point point2;
	
	private boolean isDraggingMarker;

	private AnnotationMode initialMode;
	private AWTEventListener externalClickListener;

	public PadHighlightAdjustMouseListener(PadPageHighlighter highlighter, PadPageHighlightController controller) {
		this.controller = controller;
		tempAnnotationBuilder = highlighter.getTempAnnotationBuilder();
	}
	
	public void setAnnotation(PadHighlightAnnotation annotation) {
		this.annotation = annotation;
		// Captured even for a null annotation; hasStoppedAdjusting compares the mode against this
		// value, so any mode change after this point ends adjusting.
		initialMode = getCurrentMode();
		if (annotation != null) {
			resetAdjustToAnnotation(annotation);
			// The listener reference is kept in a field so endAdjusting can remove it.
			monitorExternalClicks();
		}
	}

	private void resetAdjustToAnnotation(PadHighlightAnnotation annotation) {
		point1 = annotation.getUpperLeftCorner();
		point2 = annotation.getLowerRightCorner();
		isDraggingMarker = false;
		controller.getCurrentHighlightPageAnnotations().setTempAnnotation(annotation);
		
		// Snapshot copy that serves as the "before" state of the undo event saved on release.
		oldAnnotation = new PadHighlightAnnotation(OwlPadUIConst.DEFAULT_COLOR);
		oldAnnotation.adjustHighlightsTo(annotation);
	}

	private void monitorExternalClicks() {
		externalClickListener = new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				// Presses on the current page's annotation layer are left to mousePressed; a press
				// on any other component ends adjusting.
				if (!event.getSource().equals(controller.getSelectedPageViewer().getAnnotationLayer())) {
					if (event.getID() == MouseEvent.MOUSE_PRESSED) {
						endAdjusting();
					}
				}
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(externalClickListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * The hit box has the marker's size and is centred on the corner, matching where the renderer
	 * draws the marker: with a 20x20 marker and corner (100,50) the box is (90,40,20,20), so a
	 * press at (105,55) hits.
	 */
	private boolean adjustImageContains(Point adjustLoc, Point mouseLoc) {
		Rectangle rect = new Rectangle(
				adjustLoc.x - PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_HALF_WIDTH, 
				adjustLoc.y - PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_HALF_HEIGHT,
				PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_WIDTH, 
				PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_HEIGHT); 
		return rect.contains(mouseLoc);
	}

	@Override
	public void mousePressed(ZoomedMouseEvent e) {
		if (isDisabled()) {
			return;
		}
		// A mode change, a shared session without the speaker role, or focus being set ends
		// adjusting on this press instead of grabbing a handle.
		if (hasStoppedAdjusting()) {
			endAdjusting();
			return;
		}
		// Grabbing the upper-left handle anchors the lower-right corner and vice versa; point1 is
		// tested first, so it wins when both markers overlap. A press on neither handle leaves
		// isDraggingMarker false, so drags do nothing.
		if (adjustImageContains(point1, e.getPoint())) {
			startAdjustingAt(point2, e.getPoint());
		}
		else if (adjustImageContains(point2, e.getPoint())) {
			startAdjustingAt(point1, e.getPoint());
		}
	}

	private void startAdjustingAt(Point staticPoint, Point mousePoint) {
		tempAnnotationBuilder.setPoint1(staticPoint);
		point1 = staticPoint;
		point2 = mousePoint;
		isDraggingMarker = true;
	}

	@Override
	public void mouseDragged(ZoomedMouseEvent e) {
		if (isDisabled()) {
			return;
		}
		if (isDraggingMarker) {
			point2 = e.getPoint();
			tempAnnotationBuilder.setPoint2(point2);
			// The builder writes its highlights into the temp annotation, which is the adjusted
			// annotation itself, so the repainted page shows the result live.
			tempAnnotationBuilder.copyHighlightsInto(controller.getCurrentHighlightPageAnnotations().getTempAnnotation());
		}
	}
	
	@Override
	public void mouseReleased(ZoomedMouseEvent e) {
		if (isDisabled()) {
			return;
		}
		// A release without a handle drag ends adjusting.
		if (!isDraggingMarker) {
			endAdjusting();
		}
		else {
			// The undo event must be built before resetAdjustToAnnotation, which replaces
			// oldAnnotation with the new state.
			saveUndoEvent();
			
			// Re-reads the moved corners, clears the drag flag and snapshots again, so the user
			// can keep adjusting the same highlight.
			resetAdjustToAnnotation(annotation);
			
			annotation.updateWithPostIt();
			annotation.sendAdjust();
		}
	}

	private void saveUndoEvent() {
		AdjustHighlightUndoEvent undoEvent = new AdjustHighlightUndoEvent(
				oldAnnotation, 
				annotation, 
				controller.getCurrentHighlightPageAnnotations(),
				controller.getViewerPageNo());
		controller.getData().getUndoTracker().addHighlightEvent(undoEvent);
	}

	protected void endAdjusting() {
		controller.getCurrentHighlightPageAnnotations().setTempAnnotation(null);
		// The temp annotation is cleared at once; clearing the controller's adjusting target and
		// restoring the mode happen on a separate thread after about 5 ms, while this thread
		// repaints, removes the listener and pauses 7 ms.
		new Thread("END ADJUSTING") {
			@Override
			public void run() {
				try {
					sleep(5);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				PadPageHighlightController controller = PadHighlightAdjustMouseListener.this.controller;
				controller.setAdjusting(null);
				// The context menu records the previous mode when it starts adjusting; when none
				// is recorded, the mode is left as it is.
				if (controller.getPreviousMode() != null) {
					controller.getData().setAnnotationMode(controller.getPreviousMode());
				}
			}
		}.start();
		
		controller.repaint(controller.getViewerPageNo(), !isShared());
		Toolkit.getDefaultToolkit().removeAWTEventListener(externalClickListener);
		OwlPadMiscUtils.pauseThread(7);
	}

	private boolean hasStoppedAdjusting() {
		// False only when the mode is unchanged since setAnnotation, the session is not shared or
		// this user is the speaker, and focus is not being set; for example, switching to ERASER
		// makes it true.
		boolean result = true;
		if (getCurrentMode() == initialMode) {
			if (!isShared() || isSpeaker()) {
				if (!isSettingFocus()) {
					result = false;
				}
			}
		}
		return result;
	}

	private AnnotationMode getCurrentMode() {
		return controller.getData().getAnnotationMode();
	}

	private boolean isSettingFocus() {
		return controller.getData().isSettingFocus();
	}
	
	/**
	 * Events are ignored unless the controller is adjusting and an annotation has been set.
	 */
	private boolean isDisabled() {
		if (!controller.isAdjusting() || annotation == null) {
			return true;
		}
		return false;
	}
	
	private boolean isShared() {
		return controller.getData().isSharedMode();
	}
}
