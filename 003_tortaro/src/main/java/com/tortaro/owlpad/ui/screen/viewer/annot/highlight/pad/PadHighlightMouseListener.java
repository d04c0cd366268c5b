/*
 * Routes mouse input on a page to highlighting and notes. Presses, drags and left releases reach a
 * wrapped HighlightMouseListener only in HIGHLIGHT or NOTE mode and only while focus is not being
 * set. The wrapper gets its points through this class's zoom-scaled getPoint. On release, the temp
 * annotation built by the drag is sent to others when allowed, and in NOTE mode a note opens on it
 * or at the click. A click-and-hold highlights a single word. Nearly all input is ignored when the
 * user cannot annotate or while a highlight is being adjusted, which leaves it to the adjust
 * listener; right clicks open the context menu.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.HighlightMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.PageHighlighter;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class PadHighlightMouseListener extends ZoomedMouseAdapter {
	private HighlightMouseListener mouseListener;
	/**
	 * Button of the last press accepted in an active mode; the no-argument isLeftClick uses it for
	 * drag and hold events. A right press never updates it.
	 */
	private int lastMousePress;
	private PadPageHighlightController layer;
	
	// Set when a word is highlighted by holding the left mouse button;
	// cleared when the button is released.
	private PadHighlightAnnotation mouseClickHoldAnnotation = null;

	public PadHighlightMouseListener(PageHighlighter pageHighlighter, PadPageHighlightController layer) {
		// The override makes the highlighter work in page coordinates scaled by the current zoom.
		mouseListener = new HighlightMouseListener(pageHighlighter) {
			protected Point getPoint(MouseEvent e) {
				return PadHighlightMouseListener.this.getPoint(e);
			}
		};
		this.layer = layer;
	}
	
	public float getScale() {
		return layer.getData().getZoomScale();
	}
	
	@Override
	public void mousePressed(ZoomedMouseEvent e) {
		if (isIgnoringMouseEvents()) {
			return;
		}
		
		super.mousePressed(e);
		if (isLeftClick(e) && layer.getContextMenu().isShowing()) {
			layer.getContextMenu().setVisible(false);
		}
		if (isActiveAnnotation() && isLeftClick(e)) {
			// The data's page number is set to this viewer's page, then the thread pauses 250 ms
			// before the press is recorded and forwarded.
			layer.getData().setPageNo(layer.getViewerPageNo());
			try {
				Thread.sleep(250);
			}
			catch (Exception e1) {
			}
			lastMousePress = e.getButton();
			mouseListener.mousePressed(e.getMouseEvent());
		}
	}

	@Override
	public void mouseReleased(ZoomedMouseEvent e) {
		if (isIgnoringMouseEvents()) {
			return;
		}
		
		super.mouseReleased(e);
		if (isActiveAnnotation() && isLeftClick(e)) {
			mouseLeftClickReleased(e);
		}
	}
	
	@Override
	public void mouseClicked(ZoomedMouseEvent e) {
		// Clicks are not filtered by isIgnoringMouseEvents. A left click does nothing in ERASER
		// mode and otherwise goes to the note handler when a note sits at that point; a right
		// click opens the context menu only if canAnnotate holds.
		super.mouseClicked(e);
		
		if (e.getMouseEvent().getButton() == MouseEvent.BUTTON1) {
			if (isAnnotationType(AnnotationMode.ERASER)) {
				return;
			}
			if (PostItModalHandler.getInstance().hasPostIt(e.getPoint())) {
				PostItModalHandler.getInstance().doNonHighlightClick(e.getPoint());
			}
		}
		if (e.getMouseEvent().getButton() == MouseEvent.BUTTON3) {
			if (!canAnnotate()) {
				return;
			}
			layer.doContextMenu(e);
		}
	}

	private void mouseLeftClickReleased(ZoomedMouseEvent e) {
		if (isIgnoringMouseEvents()) {
			return;
		}
		// Read before the wrapped listener handles the release, so it holds the drag's result as
		// it stood at that moment; it may be null when nothing was highlighted.
		PadHighlightAnnotation annotation = 
				(PadHighlightAnnotation) layer.getCurrentHighlightPageAnnotations().getTempAnnotation();
		
		mouseListener.mouseReleased(e.getMouseEvent());
		sendAnnotation(annotation);
		// A non-null hold annotation means mouseClickHeld already opened a note, so none is opened
		// again. Otherwise, with no temp annotation a note opens at the point unless one is
		// already there, and with one it opens attached to that highlight.
		if (isHighlightingWithNote() && mouseClickHoldAnnotation == null) {
			if (annotation == null) {
				if (!PostItModalHandler.getInstance().hasPostIt(e.getPoint())) {
					PostItModalHandler.getInstance().doPostItAnywhere(e.getPoint());
				}
			} 
			else {
				PostItModalHandler.getInstance().doPostItWithExistingHighlight(annotation, true);
			}
		}
		
		// Cleared on every release that gets this far, ready for the next hold.
		mouseClickHoldAnnotation = null;
	}

	@Override
	public void mouseDragged(ZoomedMouseEvent e) {
		if (isIgnoringMouseEvents()) {
			return;
		}

		super.mouseDragged(e);
		if (isActiveAnnotation() && isLeftClick()) {
			mouseListener.mouseDragged(e.getMouseEvent());
		}
	}
	
	/**
	 * Highlights the single word under the scaled point; the page repaints even when no word is
	 * found.
	 */
	public void mouseClickHeld(ZoomedMouseEvent e) {
		if (isIgnoringMouseEvents()) {
			return;
		}
		
		if (isActiveAnnotation() && isLeftClick()) {
			PadHighlightAnnotation annotation = (PadHighlightAnnotation)
					mouseListener.getPageHighlighter().highlightWordAt(getPoint(e.getMouseEvent()));

			if (annotation != null) {
				sendAnnotation(annotation);
				mouseClickHoldAnnotation = annotation;
				
				if (isHighlightingWithNote()) {
					PostItModalHandler.getInstance().doPostItWithExistingHighlight(annotation, true);
				}
			}
		}
		repaint();
	}

	private void repaint() {
		layer.repaint(layer.getViewerPageNo(), !isShared());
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
		if (isHighlightingWithoutNote() || isHighlightingWithNote()) {
			if (!isSettingFocus()) {
				return true;
			}
		}
		return false;
	}

	private boolean isHighlightingWithoutNote() {
		return isAnnotationType(AnnotationMode.HIGHLIGHT);
	}
	
	private boolean isHighlightingWithNote() {
		return isAnnotationType(AnnotationMode.NOTE);
	}
	
	private boolean isSettingFocus() {
		return layer.getData().isSettingFocus();
	}
	
	private boolean isAnnotationType(AnnotationMode mode) {
		return getCurrentMode().equals(mode);
	}
	
	private AnnotationMode getCurrentMode() {
		return layer.getData().getAnnotationMode();
	}
	
	protected Point getPoint(MouseEvent e) {
		ZoomedMouseEvent zoomedMouseEvent = new ZoomedMouseEvent(e, getScale());
		return zoomedMouseEvent.getPoint();
	}
	
	private boolean canAnnotate() {
		// False only in a shared session without the speaker role; outside shared mode annotating
		// is always allowed.
		if (isShared() && !canSendAnnotations()) {
			return false;
		}
		return true;
	}
	
	private boolean canSendAnnotations() {
		// True only for the speaker of a shared session, so nothing is sent outside shared mode.
		if (isShared() && isSpeaker()) {
			return true;
		}
		return false;
	}
	
	private boolean isIgnoringMouseEvents() {
		// Also true while a highlight is being adjusted, so this listener stays out of the adjust
		// listener's way.
		if (!canAnnotate() || layer.isAdjusting()) {
			return true;
		}
		return false;
	}
	
	public boolean isShared() {
		return layer.getData().isSharedMode();
	}

	private void sendAnnotation(PadHighlightAnnotation annotation) {
		if (annotation != null && canSendAnnotations()) {
			annotation.sendAdd();
		}
	}
}
