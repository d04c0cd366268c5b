package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Caret;

/**
 * Selection offsets plus the state of one press-drag-release gesture. An offset of -1 means unset;
 * start is the anchor and end the moving side, in either order.
 */
public class SelectionModel {
	//---- Members ----

	/**
	 * Minimum delay in milliseconds between two presses for the second one
	 * to start a new drag.
	 */
	private static final int DOUBLE_CLICK_MS = 200;
	/**
	 * Pixel distance a touch must move before its drag mode is decided, read from the normal font
	 * size setting.
	 */
	private static final int DRAG_THRESHOLD =
		Messages.getIntValue("font_size_normal");
	private static final int NO_POSITION = Integer.MAX_VALUE;

	/**
	 * Selection start offset in the text in the input field.
	 */
	private int selectionStart = -1;

	/**
	 * Selection end offset in the text in the input field.
	 */
	private int selectionEnd = -1;

	/**
	 * Flag indicating whether we are dragging between
	 * press and release.
	 */
	private boolean dragging;

	/**
	 * Tells what to do when the drag is being decided
	 * (either selection or vertical scrolling).
	 */
	private GestureMode dragMode;

	/**
	 * Time of the last mouse press.
	 */
	private long lastClickTime;

	/**
	 * Position of the last mouse press.
	 */
	private Point pressPoint;

	/**
	 * Help value for panning (scrolling) during touch gesture.
	 */
	private int lastY;

	/**
	 * Indicates whether a mouse press extends the selection from its start
	 * instead of starting a new one.
	 */
	private boolean extended;

	/**
	 * Caret that is moved off screen while panning.
	 */
	private Caret caretControl;


//---- Construction ----

	public SelectionModel(Caret caretControl) {
		this.caretControl = caretControl;
		// reset clears only the gesture. The offsets stay -1 from their initializers.
		reset();
	}

//---- Public methods ----

	/**
	 * Does the drag event represent selection?
	 * @return         <code>true</code> if mouse selection is active
	 */
	public boolean isSelectionDrag() {
		return GestureMode.SELECTION.equals(dragMode);
	}

	/**
	 * Returns <code>true</code> if the current gesture is scrolling.
	 * @return         <code>true</code> if panning is active
	 */
	public boolean isPanning() {
		return GestureMode.PANNING.equals(dragMode);
	}

	/**
	 * Tells if we are currently dragging. Drag is finished as soon as
	 * mouse button is released.
	 * @return         <code>true</code> if dragging is active
	 */
	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Starts a drag for a left mouse button press and decides its mode:
	 * selection, panning, or undecided on touch screens.
	 * @param event    the pressing event from mouse input
	 */
	public void onPress(MouseEvent event) {
		long prevClick = lastClickTime;
		// The time updates even for ignored presses, so a fast series keeps being ignored. Presses
		// at 0, 150 and 300 ms skip both the second and the third.
		lastClickTime = System.currentTimeMillis();
		// Ignore presses that follow the previous one too closely.
		if (prevClick + DOUBLE_CLICK_MS > lastClickTime) { return; }

		dragging = true;
		// MAX_VALUE marks "no previous y", so the first scrollBy only records.
		lastY = Integer.MAX_VALUE;
		pressPoint = event.getLocation();

		if (ScreenInfo.isTouchEnabled()) {
			if (FigureUtils.isDoubleTouchEvent(event)) {
				dragMode = GestureMode.PANNING;
				hideCaretOffscreen();
				return;
			} else {
				// A single-finger touch stays undecided until decideDragMode sees enough movement.
				dragMode = GestureMode.FOR_DECISION;
				return;
			}
		} else {
			// Mouse presses always select.
			dragMode = GestureMode.SELECTION;
		}

	}

	private void hideCaretOffscreen() {
		if (caretControl != null && isPanning()) {
			// Moves the caret out of the visible area while content scrolls under it.
			caretControl.setLocation(-1, -1);
		}
	}

	/**
	 * Scrolls by the distance caused by a drag gesture.
	 * @param pane     the ScrollPane to scroll
	 * @param event    specifies the mouse position in the drag
	 */
	public void scrollBy(ScrollPane pane, MouseEvent event) {
		if (lastY == Integer.MAX_VALUE) {
			lastY = event.y;
			return;
		}

		// Example: a finger moving from y 100 to 90 gives dY 10, so the view moves down 10 and the
		// content follows the finger.
		int dY = lastY - event.y;
		lastY = event.y;
		Point pt = pane.getViewport().getViewLocation();
		pt.y += dY;
		pane.getViewport().setViewLocation(pt);
		hideCaretOffscreen();
	}

	/**
	 * Resets operation which was activated by a press event.
	 */
	public void reset() {
		dragging = false;
		// Only the gesture ends. The selection offsets are untouched.
		dragMode = GestureMode.NONE;
	}

//---- Model property functions ----

	/**
	 * Returns mouse selection start offset in selected text.
	 * @return         the start offset
	 */
	public int getSelectionStart() {
		return selectionStart;
	}

	/**
	 * Returns mouse selection end offset in selected text.
	 * @return         the end offset
	 */
  public int getSelectionEnd() {
  	return selectionEnd;
  }

  /**
   * Returns the left border of current selection.
   * @return         the left border
   */
  public int getSelectionMin() {
  	// With an unset offset this yields -1, so callers check hasSelection first.
  	return Math.min(selectionStart, selectionEnd);
  }

  /**
   * Returns the right border of current selection.
   * @return         the right border
   */
  public int getSelectionMax() {
  	return Math.max(selectionStart, selectionEnd);
  }

  public boolean isSelectionEndUnset() {
  	return (selectionEnd == -1);
  }

  public boolean isSelectionStartUnset() {
  	return (selectionStart == -1);
  }

  public boolean hasSelection() {
  	// True for a bare caret too, where start equals end.
  	return selectionStart != -1 && selectionEnd != -1;
  }

  public boolean hasNonEmptySelection() {
  	return hasSelection() && selectionStart != selectionEnd;
  }

  public int getBoundaryStart(boolean needAnchor) {
  	// needAnchor returns direction-keeping offsets; otherwise they come back ordered.
  	return needAnchor ? getSelectionStart() : getSelectionMin();
  }

  public int getBoundaryEnd(boolean needAnchor) {
  	return needAnchor ? getSelectionEnd() : getSelectionMax();
  }

  public void setSelection(int start, int end) {
  	// No ordering or bounds check, so start may exceed end or the text length.
  	selectionStart = start;
  	selectionEnd = end;
  }

  public boolean isExtended() {
  	return extended;
  }

  public void setExtended(boolean value) {
  	extended = value;
  }

  public void startPanning() {
  	dragMode = GestureMode.PANNING;
  	hideCaretOffscreen();
  }

  public void decideDragMode(MouseEvent event) {
    if (GestureMode.FOR_DECISION.equals(dragMode)) {
  		// Below the threshold the gesture stays undecided.
  		if (pressPoint.getDistance(event.getLocation()) < DRAG_THRESHOLD) { return; }

  		// More vertical than horizontal pans, and a tie selects. A move of (5, 20) pans; (20, 5)
  		// selects.
  		boolean vertical = Math.abs(event.x - pressPoint.x) < Math.abs(event.y - pressPoint.y);

  		dragMode = vertical ? GestureMode.PANNING : GestureMode.SELECTION;
  		hideCaretOffscreen();
  	}
  }
}
