/*
 * Lays out the main viewer's children by absolute position: a notice bar across the top, a scroll
 * pane filling the rest, and small overlay panels placed relative to the viewport or the
 * container. layoutContainer takes the notice bar from child index 1 and hands it to each helper.
 * When the bar is visible, each helper shifts its component by the bar's preferred height. The
 * preferred size is taken from the enclosing split pane's area right of its divider, and the
 * minimum size is always zero.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JSplitPane;

@SuppressWarnings("serial")
public class MainComponentLayout extends ViewerLayout {

	public MainComponentLayout(ViewerData data) {
		super(data);
	}

	@Override
	public void layoutContainer(Container parent) {
		// Child index 1 must be the NoticeBar. Otherwise this cast throws, and a container with
		// fewer than two children fails on the index.
		NoticeBar noticeBar = (NoticeBar) parent.getComponent(1);
		for (Component comp : parent.getComponents()) {
			if (comp instanceof MainScrollPane) {
				layoutMainScrollPane((MainScrollPane) comp, parent, noticeBar);
			} else if (comp instanceof ProgressPanel) {
				layoutReconnectProgressPanel((ProgressPanel) comp, parent, noticeBar);
			} else if (comp instanceof NoticeBar) {
				layoutNoticeBar((NoticeBar) comp, parent);
			} else if (comp instanceof ShareFocusDialog) {
				layoutShareFocusDialog((ShareFocusDialog) comp, parent, noticeBar);
			} else if (comp instanceof LockedPanel) {
				layoutLockedPanel((LockedPanel) comp, parent, noticeBar);
			}
		}
	}

	private void layoutShareFocusDialog(ShareFocusDialog shareFocusDialog, Container parent, NoticeBar noticeBar) {
		int width = getData().getMainViewerInfo().getViewportWidth();
		// Right-aligns the dialog with a 5 px margin. With a viewport of 800 and a dialog width of
		// 300, x is 495. If the viewport is not wider than the dialog, x is 0.
		int x = width > ShareFocusDialog.DIALOG_SIZE.width ? getData().getMainViewerInfo().getViewportWidth()
				- ShareFocusDialog.DIALOG_SIZE.width - 5 : 0;
		int y = 5 + (noticeBar.isVisible() ? (int) noticeBar.getPreferredSize().getHeight() : 0);
		shareFocusDialog.setBounds(x, y, ShareFocusDialog.DIALOG_SIZE.width, ShareFocusDialog.DIALOG_SIZE.height);
		shareFocusDialog.revalidate();
	}

	private void layoutNoticeBar(NoticeBar comp, Container parent) {
		comp.setBounds(0, 0, parent.getWidth(), (int) comp.getPreferredSize().getHeight());
	}

	private void layoutMainScrollPane(MainScrollPane scrollPane, Container parent, NoticeBar noticeBar) {
		// The height shrinks by the bar height so that the pane still ends at the parent's bottom
		// edge.
		scrollPane.setBounds(0, noticeBar.isVisible() ? (int) noticeBar.getPreferredSize().getHeight() : 0,
				parent.getWidth(), parent.getHeight() - (noticeBar.isVisible() ? (int) noticeBar.getPreferredSize().getHeight() : 0));
	}

	private void layoutReconnectProgressPanel(ProgressPanel reconnectProgressPanel, Container parent, NoticeBar noticeBar) {
		reconnectProgressPanel.setBounds(5,
				5 + (noticeBar.isVisible() ? (int) noticeBar.getPreferredSize().getHeight() : 0), 207, 40);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Assumes the parent's grandparent is a JSplitPane. With a split pane width of 1200 and
		// the divider at 300, the width is 890.
		JSplitPane splitPane = (JSplitPane) parent.getParent().getParent();
		int width = splitPane.getWidth() - splitPane.getDividerLocation() - 10;
		int height = splitPane.getHeight();
		return new Dimension(width, height);
	}

	private static final Dimension ZERO = new Dimension(0, 0);

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return ZERO;
	}
	
	private void layoutLockedPanel(LockedPanel lockedPanel, Container parent, NoticeBar noticeBar) {
		// Centres a 380x60 panel in the parent, then subtracts the visible bar height from its y
		// rather than adding it.
		lockedPanel.setBounds(parent.getWidth() / 2 - 190, parent.getHeight() / 2 - 30 - (noticeBar.isVisible() ? (int) noticeBar.getPreferredSize().getHeight() : 0), 380, 60);
	}
}
