/*
 * Draws one page thumbnail in the side list, with its 1-based page number underneath and a rounded
 * highlight when it is the viewer's current page. initializeViewProps fits the thumbnail into the
 * fixed 190 by 245 cell, writes its bounds and zoom scale into PageInfo and puts the annotation
 * layer over it; paintComponent reads those bounds back. A click navigates to the page or, for a
 * non-speaker in shared mode, shows the locked panel instead.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.apache.commons.lang.ArrayUtils;

public class SidePageView extends PageView {
	private static final long serialVersionUID = 158922544653405222L;
	public static final Color PAGE_NO_COLOR = Color.BLACK;
	public static final Color SELECTED_COLOR = new Color(176, 197, 215);

	public static final int VERTICAL_SPACING = 5;
	public static final int RIGHT_MARGIN = 10;
	public static final int LEFT_MARGIN = 10;
	public static final int TOP_MARGIN = 10;
	public static final int BOTTOM_MARGIN = 10;
	public static final int PAGE_NO_HEIGHT_BUFFER = 10;
	/**
	 * Total space below the image: bottom margin plus room for the page number, 10 + 10 = 20.
	 */
	public static final int TOTAL_BOTTOM_MARGIN = BOTTOM_MARGIN + PAGE_NO_HEIGHT_BUFFER;
	public static final float ASPECT_RATIO = 0.7727975f;

	public static final int WIDTH = 190;
	public static final int HEIGHT = 245;

	public SidePageView(
			ViewerData viewer,
			ViewerEventManager mgr,
			int pageNo,
			AnnotationRenderers renderers) {
		super(viewer, mgr, pageNo, renderers);

		setBackground(SideViewer.SIDE_VIEWER_BG_COLOR);
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
	}

	@Override
	protected int[] getViewerDataEventTypes() {
		// Types 300 and 1 are appended to the base class's list so SideStateListener can handle
		// them.
		int[] types = {300, 1};
		return (int[])ArrayUtils.addAll(types, super.getViewerDataEventTypes());
	}

	@Override
	protected void initializeViewProps(boolean immediateRevalidate) {
		PageInfo pageInfo = getPageInfo();
		float aspectRatio = pageInfo.getAspectRatio();
		int thumbX = LEFT_MARGIN;
		int thumbY = TOP_MARGIN;
		int thumbWidth = WIDTH - 2*LEFT_MARGIN;
		int thumbHeight = HEIGHT - TOP_MARGIN - TOTAL_BOTTOM_MARGIN;
		// The full area is 170 by 215. Aspect ratio 0.5 is below ASPECT_RATIO, so the width
		// shrinks to (int)(215 * 0.5) = 107, centred at (190 - 107) / 2 = 41. Aspect ratio 1.0
		// keeps width 170 and gives height 170, shrinking the cell to 10 + 170 + 20 = 200 pixels
		// tall.
		if (aspectRatio < ASPECT_RATIO) {
			thumbWidth = (int)(thumbHeight * aspectRatio);
			// Restoring the full cell size undoes a shorter height left by an earlier call that
			// took the other branch.
			setPreferredSize(new Dimension(WIDTH, HEIGHT));
			thumbX = (getPreferredSize().width - thumbWidth) / 2;
		} else {
			thumbHeight = (int)(thumbWidth / aspectRatio);
			setPreferredSize(new Dimension(WIDTH, TOP_MARGIN + thumbHeight + TOTAL_BOTTOM_MARGIN));
		}
		float zoomScale = ZoomUtils.convertToZoomScale(thumbHeight, pageInfo.getHeight());

		pageInfo.setThumbBounds(thumbX, thumbY, thumbWidth, thumbHeight);
		pageInfo.setThumbZoomScale(zoomScale);
		getAnnotationLayer().setBounds(thumbX, thumbY + 1, thumbWidth, thumbHeight);

		if (immediateRevalidate) {
			validate();
		}
	}

	@Override
	protected ImageLoader createImageLoader(ViewerEventManager mgr) {
		return new SideImageLoader(mgr);
	}

	@Override
	protected float getZoomScale() {
		return getPageInfo().getThumbZoomScale();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// The highlight fills the whole cell before the image is drawn, so it shows only around
		// the thumbnail.
		if (getPageNo() == getData().getPageNo()) {
			g.setColor(SELECTED_COLOR);
			g.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);
		}

		Image img = getLowResolutionPageImage();
		PageInfo pageInfo = getPageInfo();
		int imageX = pageInfo.getThumbX();
		int imageY = pageInfo.getThumbY();
		volImage = drawVolatileImage((Graphics2D)g, volImage, imageX, imageY, img);
		g.setColor(PAGE_NO_COLOR);
		g.setFont(g.getFont().deriveFont(Font.BOLD));
		String pageNo = String.valueOf(getPageNo() + 1);
		FontMetrics fm = g.getFontMetrics();
		int x = (getWidth() - fm.stringWidth(pageNo)) / 2;
		// Centres the number in the 20-pixel band under the image: image top 10, height 215,
		// ascent 12 and descent 3 give a baseline of 10 + 215 + 20 - 4 - 3 = 238.
		int y = imageY + getPageImageHeight() + TOTAL_BOTTOM_MARGIN - (TOTAL_BOTTOM_MARGIN - fm.getAscent()) / 2 - fm.getDescent();
		g.drawString(pageNo, x, y);
	}

	@Override
	protected int getPageImageWidth() {
		return getPageInfo().getThumbWidth();
	}

	@Override
	protected int getPageImageHeight() {
		return getPageInfo().getThumbHeight();
	}

	@Override
	protected StateListener createStateListener() {
		return new SideStateListener();
	}

	@Override
	protected FunctionalityListener createFunctionalityListener() {
		return new SideFunctionalityListener();
	}

	public com.tortaro.owlpad.ui.screen.viewer.PageView.Type getType() {
		return PageView.Type.SIDE;
	}

	private class SideStateListener extends StateListener {

		public void viewerDataChange(ViewerDataEvent ev) {
			super.viewerDataChange(ev);

			switch (ev.getEventType()) {
			case 300:
				int oldPageNo = ((Integer)ev.getOldValue()).intValue();
				int newPageNo = ((Integer)ev.getNewValue()).intValue();
				int pageNo = getPageNo();

				// Only the thumbnails for the old and new page numbers repaint, so the highlight
				// moves without repainting every page; type 1 repaints all of them.
				if (pageNo == oldPageNo || pageNo == newPageNo) {
					repaint();
				}

				break;
			case 1:
				repaint();
				break;
			}
		}
	}

	private class SideFunctionalityListener extends FunctionalityListener {
		public void mouseClicked(MouseEvent ev) {
			int toPageNo = SidePageView.this.getPageNo();

			// A non-speaker in shared mode cannot navigate, so the click only shows the locked
			// panel.
			if (SidePageView.this.getData().isSharedMode() && !SidePageView.this.getData().isSpeaker()) {
				SidePageView.this.getData().setLockedPanelVisible(true);
			} else {
				SidePageView.this.getData().setPageNo(toPageNo);

				// A speaker in shared mode also records the speaker page and sends the jump
				// through the client connection. Otherwise the page is stored in user preferences
				// and saved at once.
				if (SidePageView.this.getData().isSharedMode() && SidePageView.this.getData().isSpeaker()) {
					SidePageView.this.getData().setSpeakerPageNo(toPageNo);
					OutgoingClientConnection.getClient().sendJumpToPage(toPageNo);
				} else {
					UserPreference.getInstance().setSavedJoinedPage(toPageNo);
					UserPreference.getInstance().savePref();
				}
			}

		}
	}

	@Override
	protected int[] getClearCacheEventTypes() {
		int[] types = {482,
					   486,
					   485,
					   498,
					   422};

		return types;
	}

	@Override
	protected boolean clearCacheConditionReached(int eventType) {
		// Types 498 and 422 always meet the condition; the others only when this thumbnail's
		// bounds intersect the side viewer's visible rectangle.
		if (eventType == 498 || eventType == 422) {
			return true;
		}

		Rectangle viewerVisibleRect = getData().getSideViewerInfo().getViewerVisibleRect();

		Rectangle thumbBounds = getPageInfo().getThumbBounds();

		return viewerVisibleRect.intersects(thumbBounds);
	}

	private class SideImageLoader extends ImageLoader {
		public SideImageLoader(ViewerEventManager mgr) {
			super(mgr);
		}
	}
}
