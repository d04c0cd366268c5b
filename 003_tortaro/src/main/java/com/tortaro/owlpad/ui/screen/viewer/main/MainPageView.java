/*
 * Shows one document page in the main viewer, sized from the page's width and height times a zoom
 * scale. In fit-page mode that scale is computed from the viewport size. Each call to setBounds
 * records the page's position and size in the shared page info, and painting draws the page image
 * into a reusable volatile image. MainStateListener reacts to zoom and viewport events by dropping
 * the cached image and resizing, and repaints on focus-star events only when this page is
 * affected. MainFunctionalityListener passes every mouse event first to the parent MainViewer and
 * then to the bubbler. In pan mode it then handles link hover cursors and agenda-page link clicks,
 * and while focus is being set it places or removes the focus star.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadAgendaPage;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.link.LinkHistory;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.MainPageViewMouseEventBubbler;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class MainPageView extends PageView {
	/**
	 * Vertical gap between pages.
	 */
	public static final int VERTICAL_SPACING = 10;

	private static final long serialVersionUID = -2154918322221170057L;

	/**
	 * Created in the constructor; it receives each mouse event after the parent viewer has handled
	 * it.
	 */
	private MainPageViewMouseEventBubbler mouseEventBubbler;

	public MainPageView(ViewerData data, ViewerEventManager eventManager, int pageNo, PadPageCoverLayer coverLayer, AnnotationRenderers annotationRenderers) {
		super(data, eventManager, pageNo, annotationRenderers);
		int pageWidth = getPageInfo().getWidth();
		int pageHeight = getPageInfo().getHeight();
		// Starts at the unzoomed page size; initializeViewProps later replaces this with the
		// zoomed size.
		setPreferredSize(new Dimension(pageWidth, pageHeight));

		mouseEventBubbler = new MainPageViewMouseEventBubbler(eventManager, coverLayer, this);
	}

	@Override
	protected int[] getViewerDataEventTypes() {
		// These ten codes are the ones MainStateListener's switch handles; they are appended to
		// the superclass's types.
		int[] viewerDataEventTypes = new int[] { 408, 411, 409, 410, 200, 202, 203, 477, 475, 476 };
		return ArrayUtils.addAll(viewerDataEventTypes, super.getViewerDataEventTypes());
	}

	@Override
	protected int[] getClearCacheEventTypes() {
		return new int[] { 462, 466, 465, 422 };
	}

	@Override
	protected boolean clearCacheConditionReached(int eventType) {
		Rectangle viewerVisibleRect = getData().getMainViewerInfo().getViewerVisibleRect();
		Rectangle mainBounds = getPageInfo().getMainBounds();
		// The cache is cleared only for pages whose recorded main bounds overlap the viewer's
		// visible rectangle, so off-screen pages keep their cache.
		return viewerVisibleRect.intersects(mainBounds);
	}

	@Override
	protected void addFunctionalityListener(FunctionalityListener listener) {
		super.addFunctionalityListener(listener);
		// The cast requires a MainFunctionalityListener, which is what createFunctionalityListener
		// returns.
		addMouseMotionListener((MainFunctionalityListener) listener);
	}

	@Override
	protected void initializeViewProps(boolean immediateRevalidate) {
		// Runs first because updatePreferredSize reads the fit-page scale in fit-page mode.
		updateFitPageZoomScale();
		updatePreferredSize(immediateRevalidate);
	}

	@Override
	protected ImageLoader createImageLoader(ViewerEventManager eventManager) {
		return new MainImageLoader(eventManager);
	}

	private void updateFitPageZoomScale() {
		PageInfo pageInfo = getPageInfo();
		int pageWidth = pageInfo.getWidth();
		int pageHeight = pageInfo.getHeight();
		float fitPageZoomScale = computeFitPageZoomScale(pageWidth, pageHeight);
		pageInfo.setFitPageZoomScale(fitPageZoomScale);
		if (getData().isFitPage()) {
			/**
			 * Revalidate immediately only for the last page.
			 */
			updatePreferredSize(getPageNo() == getData().getLastPageNo());
			// Only the current page pushes its fit scale into the shared zoom scale, so the shown
			// zoom follows that page.
			if (getData().getPageNo() == getPageNo()) {
				getData().setZoomScale(fitPageZoomScale);
			}
		}
		repaint();
		getAnnotationLayer().repaint();
	}

	private void updatePreferredSize(boolean immediateRevalidate) {
		PageInfo pageInfo = getPageInfo();
		int pageWidth = pageInfo.getWidth();
		int pageHeight = pageInfo.getHeight();
		// With a scale of 1.5 and a 600x800 page, the preferred size becomes 900x1200. The
		// products are truncated to whole pixels.
		float zoomScale = getData().isFitPage() ? getPageInfo().getFitPageZoomScale() : getZoomScale();
		int prefWidth = (int) (zoomScale * pageWidth);
		int prefHeight = (int) (zoomScale * pageHeight);
		setPreferredSize(new Dimension(prefWidth, prefHeight));
		/**
		 * Revalidate right away when requested; otherwise only mark the
		 * component as invalid.
		 **/
		if (immediateRevalidate) {
			revalidate();
		} else {
			invalidate();
		}
	}

	@Override
	public void setPreferredSize(Dimension preferredSize) {
		// Dropping the image here forces the next paint to build it again at the new size.
		setImage(null);
		super.setPreferredSize(preferredSize);
	}

	private float computeFitPageZoomScale(int pageWidth, int pageHeight) {
		ViewerData data = getData();
		ViewerInfo mainViewerInfo = data.getMainViewerInfo();
		int viewportWidth = mainViewerInfo.getViewportWidth();
		int viewportHeight = mainViewerInfo.getViewportHeight();
		float fitWidthZoomScale = ZoomUtils.convertToZoomScale(viewportWidth, pageWidth);
		// Uses the width-fit scale if the page's height scaled by it stays below the viewport
		// height; otherwise uses the height-fit scale, so the whole page fits inside the viewport.
		return fitWidthZoomScale * pageHeight < viewportHeight ? fitWidthZoomScale : ZoomUtils.convertToZoomScale(viewportHeight, pageHeight);
	}

	public boolean isAgenda() {
		// Only page 0 counts, and only when the document has an agenda.
		if (getData().hasAgenda() && getPageNo() == 0) {
			return true;
		}
		return false;
	}

	public boolean isDummyPage() {
		return false;
	}

	@Override
	public MainViewer getParent() {
		return (MainViewer) super.getParent();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		/**
		 * Record this page's bounds in the main viewer.
		 */
		getData().getPageInfo(getPageNo()).setMainX(x);
		// The page's position and size are stored in the shared page info under this page number
		// before the component itself moves.
		getData().getPageInfo(getPageNo()).setMainY(y);
		getData().getPageInfo(getPageNo()).setMainWidth(width);
		getData().getPageInfo(getPageNo()).setMainHeight(height);
		super.setBounds(x, y, width, height);
		// The annotation layer covers the whole page from its local origin.
		getAnnotationLayer().setBounds(0, 0, width, height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Image img = getPageImage();
		// The returned buffer is stored back into volImage so the next paint can reuse it.
		volImage = drawVolatileImage((Graphics2D) g, volImage, 0, 0, img);
	}

	@Override
	protected int getPageImageWidth() {
		// The image is sized to the zoomed preferred size, not to the current bounds.
		return getPreferredSize().width;
	}

	@Override
	protected int getPageImageHeight() {
		return getPreferredSize().height;
	}

	@Override
	protected StateListener createStateListener() {
		return new MainStateListener();
	}

	@Override
	protected FunctionalityListener createFunctionalityListener() {
		return new MainFunctionalityListener();
	}

	@Override
	public Type getType() {
		return Type.MAIN;
	}

	protected MainPageViewMouseEventBubbler getMouseEventBubbler() {
		return mouseEventBubbler;
	}

	private class MainStateListener extends StateListener {

		public MainStateListener() {
		}

		@Override
		public void viewerDataChange(ViewerDataEvent ev) {
			super.viewerDataChange(ev);
			switch (ev.getEventType()) {
			case 200:
			case 202:
			case 203:
				// Zoom events discard the buffer and resize the page. Only the last page
				// revalidates at once; the others only invalidate.
				volImage = null;
				updatePreferredSize(getPageNo() == getData().getLastPageNo());
				break;
			case 408:
				// focus star page changed
				focusStarPageChange(ev);
				break;
			case 409:
			case 410:
				// focus star coordinate changed
				focusStarCoordChange(ev);
				break;
			case 411:
				// focus star location changed
				focusStarLocChange(ev);
				break;
			case 475:
			case 476:
			case 477:
				volImage = null;
				// These events recompute the fit-page scale, which in fit-page mode also resizes
				// the page and may reset the shared zoom.
				updateFitPageZoomScale();
				break;
			}
		}

		private void focusStarPageChange(ViewerDataEvent ev) {
			int pageNo = getPageNo();
			int oldPageNo = (Integer) ev.getOldValue();
			int newPageNo = (Integer) ev.getNewValue();
			// Only the page that lost the star and the page that gained it repaint. A move from
			// page 3 to page 5 repaints pages 3 and 5.
			if (pageNo == oldPageNo || pageNo == newPageNo) {
				MainPageView.this.repaint();
			}
		}

		private void focusStarCoordChange(ViewerDataEvent ev) {
			int oldCoor = (Integer) ev.getOldValue();
			int newCoor = (Integer) ev.getNewValue();
			if (oldCoor != newCoor) {
				MainPageView.this.repaint();
			}
		}

		private void focusStarLocChange(ViewerDataEvent ev) {
			Point oldLoc = (Point) ev.getOldValue();
			Point newLoc = (Point) ev.getNewValue();
			// A change from null to a point is caught by the second clause. A change from a point
			// to null is caught by the first, because equals(null) is false.
			if ((oldLoc != null && !oldLoc.equals(newLoc)) || (oldLoc == null && newLoc != null)) {
				MainPageView.this.repaint();
			}
		}
	}

	private class MainFunctionalityListener extends FunctionalityListener implements MouseMotionListener {

		public MainFunctionalityListener() {
		}

		/**
		 * Gets the {@link PageLinkAnnotation} of the page that contains the
		 * given point, or null if there is none.
		 * 
		 * @param loc
		 * @return Either the page link or null
		 */
		private PageLinkAnnotation getLinkOn(Point loc) {
			// A NullPointerException from a missing page or link list is treated as no link under
			// the point.
			try {
				for (Iterator<?> iterator = MainPageView.this.getPage().getLinks().iterator(); iterator.hasNext();) {
					PageLinkAnnotation link = (PageLinkAnnotation) iterator.next();

					Rectangle linkBounds = link.getBounds();
					// Link bounds are in document units and are scaled to screen units with this
					// page's zoom scale before the hit test.
					Rectangle zoomedLinkBounds = ZoomUtils.convertToScreenRect(linkBounds, getZoomScale());
					if (zoomedLinkBounds.contains(loc)) {
						return link;
					}
				}
			} catch (NullPointerException e) {
				// treat a missing page or link list as no link
			}
			return null;
		}

		private void processPageLinkAnnotationClick(PageLinkAnnotation pla) {
			String plaFileName = pla.getFilename();
			int targetPageNo = pla.getTargetPageNo();
			// An empty filename means the target is in the same document. Page 0 with an agenda
			// shows a dialog. Any other target must lie within the first and last page numbers, or
			// the click is ignored.
			if (StringUtils.isEmpty(plaFileName)) {
				if (MainPageView.this.getData().hasAgenda() && targetPageNo == 0) {
					PadOptionPane.showNoRelatedFileDialog();
				} else if (targetPageNo >= MainPageView.this.getData().getFirstPageNo() && targetPageNo <= MainPageView.this.getData().getLastPageNo()) {
					gotoLinkTargetPage(targetPageNo);
				}
			} else {
				int indexOfSlash = plaFileName.lastIndexOf('/');
				// Keeps the text after the last slash, so "docs/a.pdf" gives "a.pdf". With no
				// slash, lastIndexOf returns -1 and the whole string is kept.
				String filename = plaFileName.substring(indexOfSlash + 1);
				IPadDocument padFile = MainPageView.this.getFile();
				// Only PDF documents act on links that name a file.
				if (padFile instanceof PadPDFDocument) {
					if (filename.equals(padFile.getDocumentName())) {
						if (targetPageNo >= MainPageView.this.getData().getFirstPageNo() && targetPageNo <= MainPageView.this.getData().getLastPageNo()) {
							gotoLinkTargetPage(targetPageNo);
						}
					} else {
						PadOptionPane.showFileDoesNotExistDialog(filename);
					}
				}
			}
		}

		private void gotoLinkTargetPage(int targetPageNo) {
			// In shared mode a non-speaker cannot jump; the locked panel is shown instead.
			if (MainPageView.this.getData().isSharedMode() && !MainPageView.this.getData().isSpeaker()) {
				MainPageView.this.getData().setLockedPanelVisible(true);
			} else {
				// The history records the page being left, before the current page changes.
				MainPageView.this.getData().addLinkHistory(new LinkHistory(MainPageView.this.getPageNo()));
				MainPageView.this.getData().setPageNo(targetPageNo);
				if (MainPageView.this.getData().isSharedMode() && MainPageView.this.getData().isSpeaker()) {
					// A speaker also updates the shared speaker page and sends the jump through
					// the outgoing client connection.
					MainPageView.this.getData().setSpeakerPageNo(targetPageNo);
					OutgoingClientConnection.getClient().sendJumpToPage(targetPageNo);
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// The parent viewer always receives the event before the bubbler.
			MainPageView.this.getParent().mouseDragged(e);
			getMouseEventBubbler().mouseDragged(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			MainPageView.this.getParent().mouseMoved(e);
			getMouseEventBubbler().mouseMoved(e);

			if (getData().isPanMode()) {
				PageLinkAnnotation pla = getLinkOn(e.getPoint());
				boolean aboveIcon = PadAgendaPage.AGENDA_ICON_BOUNDS.contains(e.getPoint());

				// The hand cursor shows over a link or over the agenda icon. The cursor is set
				// only when its type differs, which avoids resetting it on every move.
				int cursorType = (pla == null && (!aboveIcon)) ? Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR;
				if (MainPageView.this.getCursor().getType() != cursorType) {
					MainPageView.this.setCursor(Cursor.getPredefinedCursor(cursorType));
				}
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			MainPageView.this.getParent().mouseClicked(e);
			getMouseEventBubbler().mouseClicked(e);
			Point clickLocation = e.getPoint();

			// Link and agenda-icon clicks count only in pan mode on the agenda page.
			if (getData().isPanMode() && isAgenda()) {
				PageLinkAnnotation pla = getLinkOn(clickLocation);
				if (pla != null) {
					processPageLinkAnnotationClick(pla);
				}

				if (PadAgendaPage.AGENDA_ICON_BOUNDS.contains(e.getPoint())) {
					// Clicks the toolbar's agenda list toggle button to show or hide the agenda
					// list.
					SWTUtils.getViewer().getScreen().getToolbar().getAgendaListToggleButton().doClick();
				}
			}

			if (getData().isSettingFocus() && (!isAgenda())) {
				ShareFocusInfo focusStarInfo = getData().getFocusStarInfo();
				// The click is converted to document units with the shared zoom scale.
				Point documentLocation = ZoomUtils.convertToDocumentPoint(clickLocation, getData().getZoomScale());
				// A click inside the existing star on this page removes it, setting the page to -1
				// and the location to null. Any other click moves the star here.
				boolean willRemoveStar = focusStarInfo.getPageNo() == getPageNo() && focusStarInfo.getRect().contains(documentLocation);
				if (willRemoveStar) {
					focusStarInfo.setLocation(null);
					focusStarInfo.setPageNo(-1);
				} else {
					focusStarInfo.setPageNo(getPageNo());
					focusStarInfo.setLocation(documentLocation);
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			MainPageView.this.getParent().mousePressed(e);
			getMouseEventBubbler().mousePressed(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			MainPageView.this.getParent().mouseReleased(e);
			getMouseEventBubbler().mouseReleased(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			MainPageView.this.getParent().mouseEntered(e);
			getMouseEventBubbler().mouseEntered(e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			MainPageView.this.getParent().mouseExited(e);
			getMouseEventBubbler().mouseExited(e);
		}
	}

	/**
	 * Adds nothing to ImageLoader beyond passing the event manager to it.
	 */
	private class MainImageLoader extends ImageLoader {

		public MainImageLoader(ViewerEventManager eventManager) {
			super(eventManager);
		}
	}
}
