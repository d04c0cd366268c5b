/*
 * Continues drags started by TextMouseListener. The SelectionModel first decides a drag's mode;
 * the drag then either moves the selection end under the pointer or scrolls the owner's
 * ScrollPane. Scrolling-type drag events go to the figure's wheel handlers instead, and a
 * two-finger move switches the model to panning.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.ui.label.MouseEventTranslator;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class TextMouseMotionListener extends MouseMotionListener.Stub {
	final EditableTextFlow owner;

	TextMouseMotionListener(EditableTextFlow owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		if (FigureUtils.isScrollingEvent(event)) {
			owner.fireWheel(event);
		} else {
			handleDrag(event);
		}
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		if (FigureUtils.isDoubleTouchEvent(event)) {
			owner.selectionModel.startPanning();
		}
	}

	private void handleDrag(MouseEvent event) {
		// Ignored unless a press started a drag and no gesture is in progress.
		if (!owner.selectionModel.isDragging() || FigureUtils.isGesturing(event)) { return; }

		// On touch screens the mode stays undecided until the pointer moves past the threshold.
		// Then a mostly vertical move pans and any other move selects.
		owner.selectionModel.decideDragMode(event);

		if (owner.selectionModel.isSelectionDrag()) {
			extendSelection(event);
		} else if (owner.selectionModel.isPanning()) {
			scroll(event);
		}
	}

	private void extendSelection(MouseEvent event) {
		int[] trailing = new int[1];
		int newOffset = owner.getOffset(event.getLocation(), trailing, null) + trailing[0];
		// The anchor stays at the press offset and only the end follows the pointer.
		owner.setSelection(owner.selectionModel.getSelectionStart(), newOffset);
		event.consume();
	}

	private void scroll(MouseEvent event) {
		if (!isScrollable()) { return; }

		if (owner.selectionModel.hasNonEmptySelection()) {
			// A non-empty range collapses to its end before panning.
			owner.setSelection(owner.selectionModel.getSelectionEnd(), owner.selectionModel.getSelectionEnd());
		}

		// The event is translated by MouseEventTranslator before scrollBy measures the vertical
		// distance since the last drag event.
		MouseEventTranslator.translateFromFigure(event, owner);
		owner.selectionModel.scrollBy(owner.scrollPane, event);
		event.consume();
	}

	private boolean isScrollable() {
		// Requires a scroll pane whose vertical scroll bar is enabled.
		return (owner.scrollPane != null && owner.scrollPane.getVerticalScrollBar().isEnabled());
	}
}
