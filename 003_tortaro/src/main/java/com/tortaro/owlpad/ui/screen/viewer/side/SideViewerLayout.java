package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class SideViewerLayout extends ViewerLayout {
	public static final int HORIZONTAL_SPACING = 5;
	public static final int VERTICAL_SPACING = 5;
	public static final int ALLOCATED_WIDTH_PER_PAGE = SidePageView.WIDTH + HORIZONTAL_SPACING;
	public static final int ALLOCATED_HEIGHT_PER_PAGE = SidePageView.HEIGHT + VERTICAL_SPACING;

	public SideViewerLayout(ViewerData viewer) {
		super(viewer);
	}

	/**
	 * Lays thumbnails out left to right in rows, wrapping after the computed column count, with
	 * each cell 195 wide and 250 high.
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

			//increase the x or y position for the next component
			if (++colNo < noOfColumns) {
				x += ALLOCATED_WIDTH_PER_PAGE;
			} else {
				x = HORIZONTAL_SPACING;
				y += ALLOCATED_HEIGHT_PER_PAGE;
				colNo = 0;
			}
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Container viewport = parent.getParent();
		int viewportWidth = viewport.getWidth();
		//Height of the side viewport
		int viewportHeight = viewport.getHeight();

		int noOfPages = getData().getNoOfPages();
		int noOfColumns = getNoOfColumns(viewportWidth);

		// Rounds up so a partial last row still gets space, e.g. 7 pages in 2 columns take 4 rows.
		int noOfRows = (int)Math.ceil((double)noOfPages/noOfColumns);
		//height occupied by all pages put together
		int allocatedHeightForAllPages = noOfRows * ALLOCATED_HEIGHT_PER_PAGE;

		int preferredWidth = viewportWidth;
		// The height is never less than the viewport's, so the content fills the whole visible
		// area.
		int preferredHeight = Math.max(viewportHeight, VERTICAL_SPACING + allocatedHeightForAllPages);

		return new Dimension(preferredWidth, preferredHeight);
	}

	private int getNoOfColumns(int viewportWidth) {
		// The integer division already truncates, so at least 195 pixels are needed for each
		// column.
		int noOfColumns = (int)Math.floor(viewportWidth/ALLOCATED_WIDTH_PER_PAGE);

		//if no of columns is less than 2, return no of columns as 1
		if (noOfColumns == 0 || noOfColumns == 1) {
			return 1;
		}

		// The leading spacing has to fit as well, e.g. a width of 392 gives 2 columns needing 395,
		// so 1 column is used.
		int totalToBeUsedWidth = HORIZONTAL_SPACING + (ALLOCATED_WIDTH_PER_PAGE * noOfColumns);

		// if allocated less than total width, we need one less column
		if (viewportWidth < totalToBeUsedWidth) {
			return noOfColumns - 1;
		}

		//return the original no of columns
		return noOfColumns;
	}
}
