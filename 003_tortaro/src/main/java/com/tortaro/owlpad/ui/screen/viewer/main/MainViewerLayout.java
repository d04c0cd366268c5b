/*
 * Lays the page components out as a horizontally centered column. Normally the pages stack with 10
 * px gaps, including one above the first page. In fit-page mode, which also covers the fit-page
 * transition, each component gets a slot one viewport high and is centered vertically in it. The
 * preferred size sets the scrollable extent for both modes.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class MainViewerLayout extends ViewerLayout {
	public static final int VERTICAL_SPACING = 10;
	
	public MainViewerLayout(ViewerData data) {
		super(data);
	}

	private boolean isFitPage() {
		if (!getData().isFitPage() && !getData().isDoingFitPage()) {
			return false;
		} else {
			return true;
		}
	}

	private int getNoOfPages() {
		return getData().getNoOfPages();
	}

	/**
	 * Starts with the top gap and adds each page's height plus a gap; pages of 800 and 600 give 10
	 * + 810 + 610 = 1430.
	 */
	private int getTotalHeight(Container parent) {
		Component[] components = parent.getComponents();
		int height = VERTICAL_SPACING;
		for (Component component : components) {
			Dimension prefSize = component.getPreferredSize();
			height += prefSize.height + VERTICAL_SPACING;
		}
		return height;
	}

	private int getStartingY() {
		return (isFitPage()) ? 0 : VERTICAL_SPACING;
	}
	
	private int getYIncrement(int viewportHeight, int compHeight) {
		return (isFitPage()) ? viewportHeight : VERTICAL_SPACING + compHeight;
	}

	public void layoutContainer(Container parent) {
		int availableWidth = parent.getWidth();
		int viewportHeight = parent.getParent().getHeight();

		Component[] components = parent.getComponents();
		int y = getStartingY();
		for (Component component : components) {
			Dimension prefSize = component.getPreferredSize();
			int x = (availableWidth - prefSize.width) / 2;
			// In fit-page mode the page is centered within its slot: a 700 px viewport and a 600
			// px page give a 50 px offset.
			int actualY = y + ((isFitPage()) ? (viewportHeight - prefSize.height) / 2 : 0);
			component.setBounds(x, actualY, prefSize.width, prefSize.height);
			y += getYIncrement(viewportHeight, prefSize.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return (isFitPage())
				? fitPagePreferredLayoutSize(parent)
				: defaultPreferredLayoutSize(parent);
	}

	private Dimension fitPagePreferredLayoutSize(Container parent) {
		Container viewport = parent.getParent();
		int viewportWidth = viewport.getWidth();
		int viewportHeight = viewport.getHeight();
		// One more viewport is kept for supporting scrolling to last page
		int width = viewportWidth;
		// With 5 components and a 600 px viewport the height is 3600.
		int height = viewportHeight * (parent.getComponentCount() + 1);
		return new Dimension(width, height);
	}

	private Dimension defaultPreferredLayoutSize(Container parent) {
		Container viewport = parent.getParent();
		int viewportWidth = viewport.getWidth();
		int zoomedWidestPageWidth = getData().getZoomedWidestPageWidth();
		// The width is at least the viewport's and grows to the widest zoomed page, so horizontal
		// scrolling appears only when a page is wider than the viewport.
		int width = Math.max(viewportWidth, zoomedWidestPageWidth);
		int viewportHeight = viewport.getHeight();
		int totalHeight = getTotalHeight(parent);
		int height = Math.max(viewportHeight, totalHeight);
		return new Dimension(width, height);
	}

}
