/*
 * Lays out a toolbar panel's children left to right in rows of fixed height, starting a new row
 * whenever the next component would run past the panel width, and paints the subclass's background
 * image once for each row. Subclasses supply the image and the row height. The inner layout holds
 * the row count as state that paintComponent reads back, so painting shows as many rows as the
 * last size query computed.
 */
package com.tortaro.owlpad.ui.screen;

import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Icon;

public abstract class Toolbar extends PadPanel {

	private static final long serialVersionUID = -870304314933646404L;

	public Toolbar() {
		// getToolbarHeight is called while the superclass is still being constructed, before any
		// subclass field initializers run, so overrides must not depend on instance fields.
		setLayout(new ToolbarLayout(getToolbarHeight()));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Draws a background image with boxes to fill up the whole toolbar panel
		LayoutManager layout = getLayout();
		if (layout instanceof ToolbarLayout) {
			// noOfRows changes only in preferredLayoutSize; until Swing asks for a size it stays
			// 1.
			drawToolbarBackground(g, ((ToolbarLayout)layout).noOfRows);
		}
	}

	private void drawToolbarBackground(Graphics g, int noOfRows) {
		for (int i = 0; i < noOfRows; i++) {
			// Each image starts 2 pixels above its row and is 2 pixels taller: with height 30, the
			// second row covers y 28 to 60.
			g.drawImage(getBGImage(), 0, i*getToolbarHeight()-2, getWidth(), getToolbarHeight()+2, null);
		}
	}

	protected void addDivider(int height, Icon icon) {
		add(ToolbarUtils.createToolbarSeparator(height, icon));
	}

	protected void addDivider(Container container, int height, Icon icon) {
		container.add(ToolbarUtils.createToolbarSeparator(height, icon));
	}

	protected PadLabel createToolbarSeparator(int height, Icon icon) {
		return ToolbarUtils.createToolbarSeparator(height, icon);
	}

	protected abstract Image getBGImage();

	protected abstract int getToolbarHeight();

	private class ToolbarLayout implements LayoutManager {

		private ToolbarLayout(int rowHeight) {
			this(rowHeight, 5);
		}

		/**
		 * Written by preferredLayoutSize on every size query and read by the enclosing panel's
		 * painting.
		 */
		private int noOfRows = 1;
		private final int rowHeight;
		private final int hgap;

		private ToolbarLayout(int rowHeight, int hgap) {
			this.rowHeight = rowHeight;
			this.hgap = hgap;
		}

		public void addLayoutComponent(String name, Component comp) {
			// not needed
		}

		public void removeLayoutComponent(Component comp) {
			// not needed
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			Dimension parentSize = parent.getSize();
			Component[] components = parent.getComponents();
			int totalWidth = insets.left + insets.right + hgap;
			for (Component component : components) {
				totalWidth += component.getPreferredSize().width + hgap;
			}
			// Rows are the total width divided by the panel width, rounded up: 950 pixels of
			// content in a 400 pixel panel gives 3 rows. A zero panel width before the first
			// layout counts as a single row.
			noOfRows = (parentSize.width > 0) ? (int)Math.ceil((float)totalWidth/(float)parentSize.width) : 1;
			// Width 0 leaves the width to the parent container's layout; only the height is
			// requested.
			return new Dimension(0, rowHeight * noOfRows);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			Dimension parentSize = parent.getSize();
			Component[] components = parent.getComponents();
			int availableWidth = parentSize.width - insets.left - insets.right;
			int availableHeight = rowHeight - insets.top - insets.bottom;
			int rowNo = 0;
			int x = insets.left + hgap;
			for (Component component : components) {
				Dimension preferredSize = component.getPreferredSize();
				int nextX = x + preferredSize.width + hgap;
				// With hgap 5 and 400 usable pixels, a 100-pixel component at x 300 gives nextX
				// 405, so it moves to the next row.
				if (nextX > availableWidth) {
					x = insets.left + hgap;
					rowNo++;
				}
				int computedY = (availableHeight - preferredSize.height)/2;
				// Centres each component vertically in its row, but never places it above the top
				// inset.
				int y = (rowNo * rowHeight) + ((computedY > insets.top)? computedY : insets.top);
				component.setSize(preferredSize);
				component.setLocation(x, y);
				x += preferredSize.width + hgap;
			}
		}

	}
}
