package com.tortaro.anywherepad.resolution.vote;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Locator that keeps the presenter control inside its parent when the parent is resized.
 */

class PresenterControlLocator implements Locator {

	/**
	 * Parent size at the last placement; null until the first relocate.
	 */
	Rectangle lastParentBounds;

  final PresenterControl control;

	PresenterControlLocator(PresenterControl control) {
		this.control = control;
	}

	@Override
	public void relocate(IFigure target) {

		relocateFigure(target);

	}

	private void relocateFigure(IFigure target) {
		// Nothing moves while the parent size is unchanged. The first placement goes bottom-right;
		// later ones follow the resize.
		Rectangle parentBounds = target.getParent().getBounds();

		if (sameSize(parentBounds, lastParentBounds)) {

			return;

		} else if (lastParentBounds == null) {

			placeAtBottomRight(target, parentBounds);

		} else {

			keepRelativePosition(target, parentBounds);
		}

		// A copy is kept so later changes to the parent's rectangle don't affect the comparison.
		lastParentBounds = new Rectangle(parentBounds);
	}

	private void placeAtBottomRight(IFigure target, Rectangle parentBounds) {

		Rectangle targetBounds = target.getBounds();
		// Example: parent 1000x700, figure 150x40, gap 20 gives (830, 640); a figure larger than
		// its parent is pinned at 0.
		int targetX = Math.max(parentBounds.width - targetBounds.width - PresenterControl.getGap(), 0);
		int targetY = Math.max(parentBounds.height - targetBounds.height - PresenterControl.getGap(), 0);
		Rectangle bounds = new Rectangle(targetX, targetY, targetBounds.width, targetBounds.height);
		applyBounds(target, bounds);

	}

	private void keepRelativePosition(IFigure target, Rectangle parentBounds) {

		int x;
		int y;
		int parentDiffWidth;
		int parentDiffHeight;
		int parentWidth;
		int parentHeight;

		parentDiffWidth = parentBounds.getSize().width - lastParentBounds.getSize().width;
		parentDiffHeight = parentBounds.getSize().height - lastParentBounds.getSize().height;

		Rectangle targetBounds = target.getBounds();
		parentWidth = parentBounds.width;
		parentHeight = parentBounds.height;
		x = clampPosition(targetBounds.x, targetBounds.width, parentWidth, parentDiffWidth);
		y = clampPosition(targetBounds.y, targetBounds.height, parentHeight, parentDiffHeight);
		Rectangle bounds = new Rectangle(x, y, targetBounds.width, targetBounds.height);
		applyBounds(target, bounds);
	}

	private boolean sameSize(Rectangle parentBounds, Rectangle lastParentBounds) {

		// Null on either side counts as different, so the first call always places the figure.
		if (parentBounds == null || lastParentBounds == null) {
			return false;
		}

		int width1 = parentBounds.width;
		int height1 = parentBounds.height;
		int width2 = lastParentBounds.width;
		int height2 = lastParentBounds.height;
		// Only size is compared; moving the parent alone triggers no relocation.
		return width1 == width2 && height1 == height2;
	}

	private void applyBounds(IFigure target, Rectangle bounds) {
		target.setBounds(bounds);
		target.invalidateTree();
		target.revalidate();
	}

	/**
	 * Returns the position of the figure after taking into consideration the difference made to the parent's width and
	 * the previous position of the widget.
	 * 
	 * @param pos
	 *            Current position of the figure
	 * @param size
	 *            Size of the figure
	 * @param parentSize
	 *            Parent's size
	 * @param parentDiff
	 *            Change made to parent's width
	 * @return New position for the figure to be in, which is constrained to parent's bounds
	 */
	private int clampPosition(int pos, int size, int parentSize, int parentDiff) {
		int result;
		// Right or bottom limit. Example: parent 1200, size 150, gap 20 gives 1030.
		int maxPos = parentSize - size - PresenterControl.getGap();

		// A figure that was at or past the old limit stays pinned to the far edge. Example: pos
		// 830, parent grows by 200 to 1200: 830 >= 830, so result 1030.
		if (pos >= maxPos - parentDiff) {

			result = maxPos;

		} else if (parentDiff > parentSize - PresenterControl.getGap()) {

			result = parentSize - (size + PresenterControl.getGap());
		} else if (pos + parentDiff < PresenterControl.getGap()) {

			result = PresenterControl.getGap();

		} else {

			// Otherwise the figure shifts by the size change. Example: pos 400, growth 200 gives
			// 600.
			result = pos + parentDiff;
		}

		// Final clamp to [0, maxPos]; when the parent is smaller than the figure plus gap, the
		// result is 0.
		return Math.max(Math.min(result, maxPos), 0);
	}

}
