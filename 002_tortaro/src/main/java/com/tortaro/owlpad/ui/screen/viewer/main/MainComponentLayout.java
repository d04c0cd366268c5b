/*
 * Places the main viewer's children by their class. The scroll pane fills the parent, and the
 * progress panel gets a fixed box near the top-left corner. The share focus dialog sits near the
 * top-right of the viewport and the locked panel is centered. The side panel toggle is vertically
 * centered on the left edge, and the notice bar spans the bottom at its preferred height.
 * Preferred size comes from the enclosing split pane, and minimum size is zero.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JSplitPane;

public class MainComponentLayout extends ViewerLayout {
	public MainComponentLayout(ViewerData data) {
		super(data);
	}

	@Override
	public void layoutContainer(Container parent) {
		// Each child is placed on its own by its class, so child order does not change its bounds,
		// and children of other types keep their current bounds.
		for (Component comp : parent.getComponents()) {
			if (comp instanceof MainScrollPane) {
				layoutMainScrollPane((MainScrollPane) comp, parent);
			} else if (comp instanceof ProgressPanel) {
				layoutReconnectProgressPanel((ProgressPanel) comp, parent);
			} else if (comp instanceof ShareFocusDialog) {
				layoutShareFocusDialog((ShareFocusDialog) comp, parent);
			} else if (comp instanceof LockedPanel) {
				layoutLockedPanel((LockedPanel) comp, parent);
			} else if (comp instanceof SidePanelToggle) {
				layoutSidePanelToggle((SidePanelToggle) comp, parent);
			} else if (comp instanceof NewNoticeBar) {
				layoutNoticeBar((NewNoticeBar) comp, parent);
			}
		}
	}

	private void layoutSidePanelToggle(SidePanelToggle comp, Container parent) {
		// Half the toggle's height is subtracted so its middle sits at the parent's middle: with
		// parent height 400 and toggle height 60, y = 200 - 30 = 170.
		int width = comp.getHeight() / 2;
		comp.setLocation(0, parent.getHeight() / 2 - width);
	}

	private void layoutShareFocusDialog(ShareFocusDialog shareFocusDialog,
			Container parent) {

		int x = 0;
		int width = getData().getMainViewerInfo().getViewportWidth();
		// Uses the viewport width rather than the parent width. With a viewport 800 wide and a
		// dialog 300 wide, x = 800 - 300 - 5 = 495; when the viewport is no wider than the dialog,
		// it is pinned at x = 0.
		if (width > ShareFocusDialog.DIALOG_SIZE.width) {
			x = getData().getMainViewerInfo().getViewportWidth()
					- ShareFocusDialog.DIALOG_SIZE.width - 5;
		} else {
			x = 0;
		}
		int y = 5;

		shareFocusDialog.setBounds(x, y, ShareFocusDialog.DIALOG_SIZE.width,
				ShareFocusDialog.DIALOG_SIZE.height);

		shareFocusDialog.revalidate();
	}

	private void layoutNoticeBar(NewNoticeBar comp, Container parent) {
		int noticeBarHeight = (int) comp.getPreferredSize().getHeight();
		comp.setBounds(0, parent.getHeight() - noticeBarHeight,
				parent.getWidth(), noticeBarHeight);

	}

	private void layoutMainScrollPane(MainScrollPane scrollPane,
			Container parent) {
		scrollPane.setBounds(0, 0, parent.getWidth(), parent.getHeight());
	}

	private void layoutReconnectProgressPanel(
			ProgressPanel reconnectProgressPanel, Container parent) {
		// Fixed 207 by 40 box at (5, 5), whatever the parent size.
		reconnectProgressPanel.setBounds(5, 5, 207, 40);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Requires the grandparent to be a JSplitPane, otherwise the cast throws
		// ClassCastException. With a 1200-wide split pane and the divider at 300, width = 1200 -
		// 300 - 10 = 890.
		JSplitPane splitPane = (JSplitPane) parent.getParent().getParent();
		int width = splitPane.getWidth() - splitPane.getDividerLocation() - 10;
		int height = splitPane.getHeight();

		return new Dimension(width, height);
	}

	private void layoutLockedPanel(LockedPanel lockedPanel, Container parent) {
		// Centers the panel: for a 1000 by 600 parent and a 385 width, x = 500 - 192 = 308 and y =
		// 300 - 37 = 263, using integer division.
		lockedPanel.setBounds(parent.getWidth() / 2 - LockedPanel.PANEL_WIDTH
				/ 2, parent.getHeight() / 2 - 75 / 2,
				LockedPanel.PANEL_WIDTH, LockedPanel.PANEL_HEIGHT);
	}

	private static final Dimension ZERO = new Dimension(0, 0);

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return ZERO;
	}
}
