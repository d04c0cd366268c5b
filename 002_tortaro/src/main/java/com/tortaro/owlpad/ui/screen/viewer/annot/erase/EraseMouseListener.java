/*
 * Turns mouse input in eraser mode into deletions on the controller's current page. A left click
 * removes the highlight under the pointer and at most one sticky note, in the current author's
 * shared set and in the local set, as canDelete allows. Each removal is recorded for undo, sent to
 * others unless private, and repainted. A held left click, after confirmation, erases the whole
 * page on a separate thread and may broadcast first. Page data is looked up again from the
 * controller's ViewerData on each event, so nothing is cached here.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.erase;

import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.undo.annotation.postit.RemovePostItUndoEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItSynchRequestHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItUtils;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;

import java.awt.Point;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EraseMouseListener extends ZoomedMouseAdapter {

	private PadPageEraseController controller;

	/**
	 * Its renderer holds the eraser cursor location, which a held click clears.
	 */
	private PadPageFreehandController freehandController;

	public EraseMouseListener(PadPageEraseController eraseController, PadPageFreehandController freehandController) {
		this.controller = eraseController;
		this.freehandController = freehandController;
	}

	@Override
	public void mouseClicked(ZoomedMouseEvent e) {
		// All four checks must pass; if the press is reported as held, the click does nothing
		// here.
		if (canAnnotate() && isErasing() && isLeftClick(e) &&
				!isMousePressHeld()) {
			// Highlights are erased before notes, and notes at the same point are still tested
			// afterwards.
			eraseHighlightAt(e.getPoint());
			eraseNoteAt(e.getPoint());
		}
	}
	
	private void eraseHighlightAt(Point point) {
		// Shared set first, then local; when canDelete allows both, one click can erase in each
		// set.
		if (canDelete(true)) {
			PadHighlightPageAnnotations sharedHighlightPageAnnotations = getSharedHighlightPageAnnotations();
			doEraseHighlight(point,sharedHighlightPageAnnotations);
		}
		if (canDelete(false)) {
			PadHighlightPageAnnotations localHighlightPageAnnotations = getLocalHighlightPageAnnotations();
			doEraseHighlight(point,localHighlightPageAnnotations);
		}
	}

	private void doEraseHighlight(Point point, PadHighlightPageAnnotations highlightPageAnnotations) {
		PadHighlightAnnotation highlightAnnotation = (PadHighlightAnnotation) highlightPageAnnotations.getAnnotationContaining(point);
		if (highlightAnnotation != null && 	canAnnotate()) {
			// Permission is checked against the annotation's author, so a click on a highlight
			// that may not be edited leaves everything unchanged.
			if (!controller.getData().canEditAnnotation(highlightAnnotation.getAuthorId())){
				return;
			}
			// The linked note is looked up before removal so that the undo record can restore the
			// highlight together with its note.
			PadPostItAnnotation postItAnnotation = controller.getPostItPageAnnotations(highlightPageAnnotations).getPostItAnnotation(highlightAnnotation.getPostItId());
			highlightPageAnnotations.removeAnnotation(highlightAnnotation);
			controller.trackRemoveForUndo(highlightPageAnnotations,	highlightAnnotation, postItAnnotation);
			// Private highlights are removed only on this client.
			if (!highlightAnnotation.isPrivate()) {
				highlightAnnotation.sendRemove();
			}
			repaint(highlightAnnotation.getPageNo());
		}
	}

	private void eraseNoteAt(Point clickPt) {
		if (canDelete(true)) {
			PadPostItPageAnnotations sharedPostIts = getSharedPostItPageAnnotations();
			doEraseNotes(clickPt, sharedPostIts , true);
		}
		if (canDelete(false)) {
			PadPostItPageAnnotations localPostIts = getLocalAlternatePostItPageAnnotations();
			doEraseNotes(clickPt, localPostIts , false);
		}
	}

	private void doEraseNotes(Point clickPt, PadPostItPageAnnotations postIts, boolean shared) {
		// Each map entry holds a list of notes; only the first note in each list is hit-tested and
		// erased.
		Map<Point, List<PadPostItAnnotation>> annotationMap = postIts.getPostItAnnotationMap();
		for (Point pt : annotationMap.keySet()) {
			PadPostItAnnotation postIt = annotationMap.get(pt).get(0);
			if (PostItUtils.isPointWithinPostIt(postIt.getPostItLoc(), clickPt)
					&& controller.getData().canEditAnnotation(postIt.getAuthorId())) {
				String highlightId = postIt.getHighlightAnnotationId();

				//erase sticky note by deleting annotation first
				PadHighlightPageAnnotations highlights = null;
				if (shared) {
					highlights = getSharedHighlightPageAnnotations();
				} else {
					highlights = getLocalHighlightPageAnnotations();
				}
				// A note linked to a highlight is erased by removing that highlight, with the note
				// passed to the undo record; an unlinked note is removed from the set and from
				// storage directly.
				if (!StringUtils.isEmpty(highlightId)) {
					PadHighlightAnnotation highlight = highlights.getAnnotation(highlightId);
					highlights.removeAnnotation(highlight);
					controller.trackRemoveForUndo(highlights, highlight, postIt);
					if (!highlights.isPrivate()) {
						highlight.sendRemove();
					}
					repaint(postIt.getPageNo());
				} else {
					//erase sticky note current being displayed
					postIts.removeAnnotation(postIt);
					postIts.removePostItFromDB(postIt);
					// Undo for an unlinked note goes to the post-it controller's tracker and
					// carries the matching highlight set and the page number.
					UndoTracker undoTracker = controller.getPostItController().getData().getUndoTracker();
					undoTracker.addPostItEvent(new RemovePostItUndoEvent(postIts, highlights, postIt, null, postIt.getPageNo()));

					if (!postIt.isPrivate()) {
						PostItSynchRequestHandler.sendDeletePostIt(postIt.getAnnotationId(), controller.getData().getConvertedLocalPageNo());
					}
					repaint(postIt.getPageNo());
				}
				// Stopping at the first hit means one click erases at most one note, and the map
				// is not iterated further after it has changed.
				break;
			}
		}
	}

	/**
	 * The shared set is chosen by getAuthorId, which is the current user's id when shared
	 * annotation is on and -1 otherwise.
	 */
	private PadHighlightPageAnnotations getSharedHighlightPageAnnotations() {
		ViewerData viewerData = controller.getData();
		AllPageAnnotations allHighlightsAnnotations = viewerData.getPageInfo(controller.getPageNo()).getPageAnnotations().getHighlight();
		return (PadHighlightPageAnnotations) allHighlightsAnnotations.getSharedAllPadPageAnnotations().getByAuthorId(getAuthorId());
	}

	private PadHighlightPageAnnotations getLocalHighlightPageAnnotations() {
		ViewerData viewerData = controller.getData();
		AllPageAnnotations allHighlightsAnnotations = viewerData.getPageInfo(controller.getPageNo()).getPageAnnotations().getHighlight();
		return (PadHighlightPageAnnotations) allHighlightsAnnotations.getLocalPadPageAnnotations();		
	}

	private PadPostItPageAnnotations getSharedPostItPageAnnotations() {
		ViewerData viewerData = controller.getData();
		AllPageAnnotations allPostIt = viewerData.getPageInfo(controller.getPageNo()).getPageAnnotations().getPostIt();
		return (PadPostItPageAnnotations) allPostIt.getSharedAllPadPageAnnotations().getByAuthorId(getAuthorId());
	}

	private PadPostItPageAnnotations getLocalAlternatePostItPageAnnotations() {
		ViewerData viewerData = controller.getData();
		AllPageAnnotations allPostIt = viewerData.getPageInfo(controller.getPageNo()).getPageAnnotations().getPostIt();
		return (PadPostItPageAnnotations) allPostIt.getLocalPadPageAnnotations();		
	}

	@Override
	public void mouseClickHeld(ZoomedMouseEvent e) {
		// A held left click starts erase-all only when the page has something to erase; the eraser
		// cursor is cleared and the freehand layer repainted before asking for confirmation.
		if (canAnnotate() && isErasing() && isLeftClick(e) && hasPageAnnotations()) {
			((PadFreehandPageAnnotationsRenderer) 
					freehandController.getRenderer()).setEraserCursorLocation(null);
			controller.getFreehandController().repaint();
			if (controller.confirmEraseAll()) {
				// Runs on a new thread so the mouse handler returns at once; the broadcast, when
				// allowed, goes out before the local erase, and the undo history is cleared
				// afterwards.
				new Thread("ERASE_ALL") {
					@Override
					public void run() {
						if(canSendAnnotations()) {
							controller.broadcastEraseAll();
						}
						controller.doEraseAll(false, getAuthorId());
						controller.getData().getUndoTracker().resetUndo();
					}
				}.start();
			}
		}
	}

	private boolean hasPageAnnotations() {

		// True if any freehand, highlight or post-it set, displayed or alternate, for the current
		// author has content; evaluation stops at the first non-empty one.
		return 	!hasNoFreehandDisplayed() ||
				!controller.getHighlightController().getCurrentDisplayedPageAnnotations(getAuthorId()).getAnnotations().isEmpty() ||
				!controller.getPostItController().getCurrentDisplayedPageAnnotations(getAuthorId()).getPostItAnnotationMap().isEmpty() ||
				!controller.getHighlightController().getCurrentAlternatePageAnnotations(getAuthorId()).getAnnotations().isEmpty() ||
				!controller.getPostItController().getCurrentAlternatePageAnnotations(getAuthorId()).getPostItAnnotationMap().isEmpty();
	}

	private boolean hasNoFreehandDisplayed() {
		boolean freehandPresent = false;
		List<FreehandAnnotation> annotations = controller.getFreehandController().getCurrentDisplayedPageAnnotations(getAuthorId()).getAnnotations();
		// The scan holds the list's own lock, which matches any writer that synchronizes on the
		// same list.
		synchronized (annotations) {
			for (FreehandAnnotation freehand : annotations) {
				// Strokes that are already erased, or that are themselves erase strokes, do not
				// count as visible freehand.
				if (!freehand.isErased() && !freehand.isErase()) {
					freehandPresent = true;
					break;
				}
			}
		}
		// The alternate set is checked only when the displayed set had no visible stroke.
		if (!freehandPresent) {
			annotations = controller.getFreehandController().getCurrentAlternatePageAnnotations(getAuthorId()).getAnnotations();
			synchronized (annotations) {
				for (FreehandAnnotation freehand : annotations) {
					if (!freehand.isErased() && !freehand.isErase()) {
						freehandPresent = true;
						break;
					}
				}
			}
		}
		return !freehandPresent;
	}

	private boolean canDelete(boolean sharedAnnotations) {
		ViewerData data = controller.getData();
		// Example: with shared annotation off and the annotation state shared, the result is true
		// for shared sets and false for local ones; with shared annotation on, both are true.
		if (data.isSharedAnnotationEnabled()){
			return true;
		}
		if (!data.isSharedAnnotationEnabled()) {
			if (data.getAnnotationState().isShared() && sharedAnnotations) {
				return true;
			} 
			
			if (data.getAnnotationState().isPrivate() && !sharedAnnotations) {
				return true;
			}
		}
		return false;
	}

	private boolean isErasing() {
		if (getCurrentMode().equals(AnnotationMode.ERASER) && !isSettingFocus()) {
			return true;
		}
		return false;
	}

	private boolean isSettingFocus() {
		return controller.getData().isSettingFocus();		
	}

	private void repaint(int pageNo) {
		// The repaint flag passed on is the inverse of shared mode.
		controller.repaint(pageNo, !isShared());
	}

	private boolean isLeftClick(ZoomedMouseEvent e) {
		return isLeftClick(e.getButton());
	}

	private boolean isLeftClick(int button){
		// Button number 1 is the only button treated as a left click.
		if(button == 1){
			return true;
		}
		return false;
	}
	private AnnotationMode getCurrentMode() {
		return controller.getData().getAnnotationMode();
	}


	private boolean canAnnotate() {
		// False only when the view is neither in shared mode nor in library mode.
		if (!isShared() && controller.getData().getMode() != ViewerMode.LIBRARY) {
			return false;
		}
		return true;
	}

	private boolean canSendAnnotations() {
		// Reduces to: shared annotation enabled, or annotation state shared.
		if ((!controller.getData().isSharedAnnotationEnabled() && controller.getData().getAnnotationState().isShared()) ||
				controller.getData().isSharedAnnotationEnabled() ) {
			return true;
		}
		return false;
	}

	public boolean isShared() {
		return controller.getData().isSharedMode();
	}

	public long getAuthorId() {
		// -1 is the author key used whenever shared annotation is off, matching
		// EraseAllBroadcaster.
		if (controller.getData().isSharedAnnotationEnabled()) {
			return AnywherePadAppUser.getInstance().getUserId();	
		} else {

			return -1;
		}

	}


}
