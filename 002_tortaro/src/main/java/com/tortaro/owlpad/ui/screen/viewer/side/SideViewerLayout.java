/*
 * Grid layout for the side thumbnails. Each cell is 100 by 127 pixels, the view size plus 5-pixel
 * spacing, and the column count follows the viewport width. The preferred width equals the
 * viewport width, so the grid grows only downward.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class SideViewerLayout extends ViewerLayout {

	public static final int HORIZONTAL_SPACING = 5;

	public static final int VERTICAL_SPACING = 5;

	public static final int ALLOCATED_WIDTH_PER_PAGE = SidePageView.WIDTH
			+ HORIZONTAL_SPACING;

	public static final int ALLOCATED_HEIGHT_PER_PAGE = SidePageView.HEIGHT
			+ VERTICAL_SPACING;

	public SideViewerLayout(ViewerData data) {
		super(data);
	}

	/**
	 * Places components row by row starting at (5, 5), each at its own preferred size. It moves
	 * right by 100 pixels and wraps to the next row after noOfColumns cells.
	 */
	public void layoutContainer(Container parent) {
		Container viewport = parent.getParent();
		int viewportWidth = viewport.getWidth();

		int noOfColumns = getNoOfColumns(viewportWidth);
		Component[] components = parent.getComponents();

		int x = HORIZONTAL_SPACING;
		int y = VERTICAL_SPACING;
		int colNo = 0;

		for (Component component : components) {
			Dimension prefSize = component.getPreferredSize();
			component.setBounds(x, y, prefSize.width, prefSize.height);

			if (++colNo < noOfColumns)
				x += ALLOCATED_WIDTH_PER_PAGE;
			else {
				x = HORIZONTAL_SPACING;
				y += ALLOCATED_HEIGHT_PER_PAGE;
				colNo = 0;
			}
		}
	}



	/**
	 * Counts whole 100-pixel cells, then drops one if the leading 5-pixel spacing no longer fits,
	 * never going below 1. Width 250 gives 2, since 205 fits. Width 203 gives 2 and then 1, since
	 * 205 exceeds 203. Width 60 gives 1.
	 */
	private int getNoOfColumns(int viewportWidth) {
		int noOfColumns = (int) Math
				.floor(viewportWidth / ALLOCATED_WIDTH_PER_PAGE);
		if (noOfColumns == 0 || noOfColumns == 1)
			noOfColumns = 1;
		else {
			int totalToBeUsedWidth = HORIZONTAL_SPACING
					+ (noOfColumns * ALLOCATED_WIDTH_PER_PAGE);
			noOfColumns = viewportWidth < totalToBeUsedWidth ? --noOfColumns
					: noOfColumns;
		}
		return noOfColumns;
	}

	/**
	 * The height covers all rows plus one bottom spacing, but is never less than the viewport
	 * height. For example, 7 pages in 2 columns give 4 rows and 4 * 127 + 5 = 513 pixels.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Container viewport = parent.getParent();
		int viewportWidth = viewport.getWidth();
		int viewportHeight = viewport.getHeight();
		int noOfPages = getData().getNoOfPages();
		int noOfColumns = getNoOfColumns(viewportWidth);
				
		int noOfRows = (int) Math.ceil((double) noOfPages / noOfColumns);
		
		int allocatedHeightForAllPages = (noOfRows * ALLOCATED_HEIGHT_PER_PAGE);       
		int preferredWidth = viewportWidth;
		int preferredHeight = Math.max(viewportHeight, allocatedHeightForAllPages + VERTICAL_SPACING);
		
		return new Dimension(preferredWidth, preferredHeight);
	}
}
