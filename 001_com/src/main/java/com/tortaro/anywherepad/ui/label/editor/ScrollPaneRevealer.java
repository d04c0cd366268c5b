package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

class ScrollPaneRevealer implements BoundsRevealer {

	/**
	 * Reused scratch rectangle, so the translation below never alters caretBounds.
	 */
	private final Rectangle bounds = new Rectangle();
	private final ScrollPane scrollPane;

	ScrollPaneRevealer(ScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	@Override
	public void revealBounds(Figure figure, org.eclipse.draw2d.geometry.Rectangle caretBounds) {
		// Caret needs to be scrolled into ScrollPane
		bounds.setBounds(caretBounds);
		// Convert to figure-relative coordinates so the bounds compare with the view location.
		figure.translateToRelative(bounds);

		Rectangle clientArea = scrollPane.getClientArea();
		Point viewLocation = scrollPane.getViewport().getViewLocation();

		// ...horizontally:
		int minX = bounds.x;
		int maxX = minX + bounds.width;
		int leftDelta = minX - viewLocation.x;
		int rightDelta = maxX - viewLocation.x;
		// E.g. view x 100, width 200, maxX 320: rightDelta 220 > 200, so the view scrolls to 120
		// and caretBounds.x shifts by -20.
		if (rightDelta > clientArea.width) { // the bounds to reveal are (partly) outside of the given client area
			scrollPane.getViewport().setHorizontalLocation(maxX - clientArea.width);
			// caretBounds is changed in place so the caller sees the caret's position after
			// scrolling.
			caretBounds.x += clientArea.width - rightDelta;
		} else if(leftDelta<=0){
			scrollPane.getViewport().setHorizontalLocation(viewLocation.x + leftDelta);
			caretBounds.x -= leftDelta;
		}

		// ...and vertically:
		int minY = bounds.y;
		int maxY = minY + bounds.height;
		int topDelta = minY - viewLocation.y;
		int bottomDelta = maxY - viewLocation.y;
		if (bottomDelta > clientArea.height) { // the bounds to reveal are (partly) outside of the given client area
			scrollPane.getViewport().setVerticalLocation(maxY - clientArea.height);
			caretBounds.y += clientArea.height - bottomDelta;
		} else if(topDelta <=0){
			scrollPane.getViewport().setVerticalLocation(viewLocation.y + topDelta);
			caretBounds.y -= topDelta;
		}
	}
}
