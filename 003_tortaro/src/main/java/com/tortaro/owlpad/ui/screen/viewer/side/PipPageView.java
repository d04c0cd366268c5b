/*
 * Shows one page as a small picture-in-picture preview under a gradient label bar, and a click on
 * it flips the viewer between shared and local mode. setPageNo stores the preview's width, height
 * and zoom scale in the page's PageInfo, then updateLocation centres the image and moves the
 * annotation layer onto it. paintComponent draws the label bar, then the image at imageX and
 * imageY, so imageX must be refreshed by updateLocation before painting. The inner state listener
 * handles viewer data events and resizes.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import org.apache.commons.lang.ArrayUtils;

public class PipPageView extends PageView {
	private static final long serialVersionUID = 7006877672652136013L;

	public static final String LABEL_LOCAL_VIEW = "Private View";
	public static final String LABEL_SHARED_VIEW = "Shared View";
	public static final String MSG_LOCAL_VIEW = "Click to switch to Private View";
	public static final String MSG_SHARED_VIEW = "Click to switch to Shared View";

	public static final int PIP_HEIGHT = 150;
	public static final int PIP_MARGIN = 3;
	public static final int PIP_LABEL_HEIGHT = 20;
	/**
	 * Height left for the image once the label bar and both margins are taken out: 150 - 20 - 2*3
	 * = 124 pixels.
	 */
	public static final int PIP_IMAGE_MAX_HEIGHT = PIP_HEIGHT - PIP_LABEL_HEIGHT - 2 * PIP_MARGIN;

	public static final Color GRADIENT_START_COLOR = Color.BLACK;
	public static final Color GRADIENT_END_COLOR_LOCAL = Color.BLUE;
	public static final Color GRADIENT_END_COLOR_SHARED = Color.RED;
	public static final Color LABEL_COLOR = Color.WHITE;

	private int imageX;
	private final int imageY;

	public PipPageView(
			ViewerData viewer,
			ViewerEventManager mgr,
			AnnotationRenderers renderers) {
		// The page number passed here is -1; the shown page is set through setPageNo. A zero
		// preferred width leaves the width to the parent's layout, while the height stays fixed at
		// PIP_HEIGHT.
		super(viewer, mgr, -1, renderers);

		setPreferredSize(new Dimension(0, PIP_HEIGHT));
		imageY = PIP_MARGIN + PIP_LABEL_HEIGHT;
	}

	@Override
	protected void addStateListener(
			ViewerEventManager mgr,
			StateListener listener) {
		super.addStateListener(mgr, listener);

		// The cast relies on createStateListener returning a PipStateListener, so the same
		// listener also gets the resize events that re-centre the image; any other type throws
		// ClassCastException.
		addComponentListener((PipStateListener)listener);
	}

	@Override
	protected int[] getViewerDataEventTypes() {
		int[] types = {ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.PIP_PAGE_PAGE_CHANGE, ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE};
		return ArrayUtils.addAll(types, super.getViewerDataEventTypes());
	}

	@Override
	public void setPageNo(int pageNo) {
		super.setPageNo(pageNo);

		updatePageDataAsNeeded();
		PageInfo pageInfo = getPageInfo();
		// Size and zoom are computed only when the page info asks for it. The width follows the
		// page's aspect ratio at the fixed 124-pixel height, e.g. aspect ratio 0.75 gives
		// (int)(124 * 0.75) = 93 pixels.
		if (pageInfo.isUpdatePipData()) {
			float aspectRatio = pageInfo.getAspectRatio();
			int pipWidth = (int)(PIP_IMAGE_MAX_HEIGHT * aspectRatio);
			float zoomScale = ZoomUtils.convertToZoomScale(PIP_IMAGE_MAX_HEIGHT, pageInfo.getHeight());

			pageInfo.setPipSize(pipWidth, PIP_IMAGE_MAX_HEIGHT);
			pageInfo.setPipZoomScale(zoomScale);
			pageInfo.setPipDataUpdated();
		}
		// Runs even when nothing was recomputed, because the new page can have a different stored
		// preview width.
		updateLocation();
	}

	private void updateLocation() {
		int compWidth = getWidth();
		int pipWidth = getPageInfo().getPipWidth();
		int pipHeight = getPageInfo().getPipHeight();
		// Centres the image: a 300-pixel-wide component with a 93-pixel image gives (300 - 93) / 2
		// = 103. A component narrower than the image gives a negative start, which is clamped to 0
		// so the image is left-aligned.
		int startX = (compWidth - pipWidth) / 2;

		imageX = Math.max(0, startX);
		getAnnotationLayer().setBounds(imageX, imageY, pipWidth, pipHeight);

		repaint();
	}

	@Override
	protected ImageLoader createImageLoader(ViewerEventManager mgr) {
		return new PipImageLoader(mgr);
	}

	@Override
	protected float getZoomScale() {
		return getPageInfo().getPipZoomScale();
	}

	/**
	 * Preview sizing happens in setPageNo, so this hook is left empty.
	 */
	@Override
	protected void initializeViewProps(boolean immediateRevalidate) {
		// noops
		return;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		int width = getWidth();
		Graphics2D g2d = (Graphics2D)g;
		GradientPaint gp = new GradientPaint(0.0f, 0.0f, GRADIENT_START_COLOR, 0.0f, PIP_LABEL_HEIGHT, getGradientColor());
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, getWidth(), PIP_LABEL_HEIGHT);

		g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
		String label = getLabel();
		FontMetrics fm = g2d.getFontMetrics();
		int labelWidth = fm.stringWidth(label);
		int labelX = (width - labelWidth) / 2;
		// Centres the text vertically in the 20-pixel bar: ascent 12 and descent 3 give a baseline
		// of 20 - 3 - (20 - 12) / 2 = 13.
		int labelY = PIP_LABEL_HEIGHT - fm.getDescent() - (PIP_LABEL_HEIGHT - fm.getAscent()) / 2;

		g2d.setColor(LABEL_COLOR);
		g2d.drawString(label, labelX, labelY);

		Image img = getPageImage();
		volImage = drawVolatileImage((Graphics2D)g, volImage, imageX, imageY, img, false);
	}

	@Override
	protected int getPageImageWidth() {
		return getPageInfo().getPipWidth();
	}

	@Override
	protected int getPageImageHeight() {
		return getPageInfo().getPipHeight();
	}

	private Color getGradientColor() {
		return (getData().isSharedMode() ? GRADIENT_END_COLOR_SHARED : GRADIENT_END_COLOR_LOCAL);
	}

	private String getLabel() {
		// The label names the mode a click switches to, not the current one: shared mode shows
		// "Private View".
		return (getData().isSharedMode() ? LABEL_LOCAL_VIEW : LABEL_SHARED_VIEW);
	}

	@Override
	protected StateListener createStateListener() {
		return new PipStateListener();
	}

	@Override
	protected FunctionalityListener createFunctionalityListener() {
		return new PipFunctionalityListener();
	}

	public com.tortaro.owlpad.ui.screen.viewer.PageView.Type getType() {
		return PageView.Type.PIP;
	}

	private class PipStateListener extends StateListener implements ComponentListener {
		public void viewerDataChange(ViewerDataEvent ev) {
			super.viewerDataChange(ev);

			switch (ev.getEventType()) {
			case ViewerDataEvent.MODE_CHANGE:
				// A repaint is enough because the label text and gradient colour are read from the
				// mode at paint time.
				repaint();
				break;
			case ViewerDataEvent.PIP_PAGE_PAGE_CHANGE:
				int newPageNo = ((Integer)ev.getNewValue()).intValue();
				// Skips the work when the event carries the page already shown; after switching,
				// setImage(null) drops the previous page's image.
				if (PipPageView.this.getPageNo() != newPageNo) {
					PipPageView.this.setPageNo(newPageNo);

					PipPageView.this.setImage(null);
				}

				break;
			case ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE:
				// Losing the meeting connection hides the preview by clearing its visibility flag
				// in the PIP viewer info.
				if (!PipPageView.this.getData().isConnectedToMeeting()) {
					PipPageView.this.getData().getPIPViewerInfo().setPIPViewerVisible(false);
				}
				break;
			}
		}

		public void componentResized(ComponentEvent ev) {
			updateLocation();
		}

		public void componentHidden(ComponentEvent ev) {
			// to nothing
		}

		public void componentMoved(ComponentEvent ev) {
			// to nothing
		}

		public void componentShown(ComponentEvent ev) {
			// to nothing
		}
	}

	private class PipFunctionalityListener extends FunctionalityListener {
		public void mouseClicked(MouseEvent ev) {
			// Any click toggles the mode, whatever the button or position.
			ViewerMode newMode = (getData().isSharedMode() ? ViewerMode.LOCAL : ViewerMode.SHARED);

			getData().setMode(newMode);
		}
	}

	@Override
	protected int[] getClearCacheEventTypes() {
		int[] types = {ViewerDataEvent.PIP_PAGE_VISIBILITY_CHANGE,
					   ViewerDataEvent.PIP_PAGE_PAGE_CHANGE,
					   ViewerDataEvent.PAGE_DATA_CHANGE};

		return types;
	}

	@Override
	protected boolean clearCacheConditionReached(int eventType) {
		// Every listed event type meets the condition here, whereas the side thumbnails also check
		// visibility.
		return true;
	}

	private class PipImageLoader extends ImageLoader {
		public PipImageLoader(ViewerEventManager mgr) {
			super(mgr);
		}
	}
}
