/*
 * Shows the document's pages as a vertical column of page views inside the main viewport, adding
 * an optional dummy page after the last real page. Scrolling comes from three sources: SWT wheel
 * and key listeners, mouse-drag panning, and viewer data events that ask for a rectangle or a
 * focus point to be brought into view. When the view moves, the inner state listener works out
 * which page sits at the viewport's center and makes it the current page. In shared mode the
 * speaker broadcasts that page. Other participants are held on the current page and shown a locked
 * panel.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.AnywherePadControl;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadViewport;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.Viewer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

public class MainViewer extends Viewer implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 889313246235584881L;

	public static final Color MAIN_VIEWER_BG_COLOR = new Color(149, 155, 160);
	public static final boolean SCROLL_DOWN = true;
	public static final boolean SCROLL_UP = false;
	/**
	 * Set only through setDummyPageView and used by every dummy-page method, so it must be
	 * assigned before any of them runs; when shown it is kept as the last child component.
	 */
	private DummyPageView dummyPageView;
	
	public MainViewer(ViewerData data, ViewerEventManager eventManager) {
		super(data, new MainViewerLayout(data), eventManager);
		setBackground(MAIN_VIEWER_BG_COLOR);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override
	protected int[] getViewerDataEventTypes() {
		// The main-viewer event types are listed first and the base viewer's types are appended
		// with ArrayUtils.addAll, so the state listener receives both sets.
		int[] viewerDataEventTypes = { ViewerDataEvent.MAIN_VIEWER_REVALIDATE_CHANGE, ViewerDataEvent.MAIN_VIEWER_SCROLL_CHANGE, ViewerDataEvent.MAIN_VIEWER_SCROLL, ViewerDataEvent.ZOOM_SCALE_CHANGE, ViewerDataEvent.MODE_CHANGE };
		return ArrayUtils.addAll(viewerDataEventTypes, super.getViewerDataEventTypes());
	}

	@Override
	protected int[] getViewportEventTypes() {
		return new int[] {ViewerDataEvent.MAIN_VIEWPORT_SIZE_CHANGE, ViewerDataEvent.MAIN_VIEWPORT_WIDTH_CHANGE, ViewerDataEvent.MAIN_VIEWPORT_HEIGHT_CHANGE};
	}
	
	@Override
	protected ViewerInfo getViewerInfo() {
		return getData().getMainViewerInfo();
	}
	
	/**
	 * Does nothing while the data reports an application-driven go-to-page; updatePageToAsNeeded
	 * brackets its own setPageNo with that transition mode, so its page change does not scroll the
	 * view a second time. The scroll itself is handed to SwingUtils.invoke.
	 */
	@Override
	protected void showPage(final int pageNo) {
		if (!getData().isDoingGoToPageByApplication()) {
			PageView pv = getPageViewer(pageNo);
			if (pv != null) {
				SwingUtils.invoke(new Runnable() {
					public void run() {
						MainViewer.this.scrollRectToVisible(getPageVisibleRect(pageNo));
					}
				});
			} else { // Dummy Page
				// A page number with no page view is redirected to the dummy slot; with last page
				// 12 the dummy is page 13.
				int dummyPageNo = getData().getLastPageNo() + 1;
				if (pageNo != dummyPageNo) getData().setPageNo(dummyPageNo);
				showDummyPage();
				SwingUtils.invoke(new Runnable() {
					public void run() {
						MainViewer.this.scrollRectToVisible(getPageVisibleRect(dummyPageView));
					}
				});
			}
		}
	}

	/**
	 * Returns null when no page view exists; showPage asks only after checking that one does.
	 */
	private Rectangle getPageVisibleRect(int pageNo) {
		PageView pv = getPageViewer(pageNo);
		if (pv == null) {
			return null;
		} else {
			return getPageVisibleRect(pv);
		}
	}
	
	/**
	 * The page's bounds are stretched to the viewport's height, so making the rectangle visible
	 * aligns the page's top with the view's top. Example: a page at y=1210 in a 600 px viewport
	 * gives a 1210..1810 rectangle, and the view's y becomes 1210.
	 */
	private Rectangle getPageVisibleRect(PageView pv) {
		Rectangle bounds = pv.getBounds();
		bounds.height = getData().getMainViewerInfo().getViewportHeight();
		return bounds;
	}
	
	/**
	 * Set by mousePressed in pan mode, cleared on release; updatePageToAsNeeded reads it to show
	 * the locked panel to non-speakers who drag.
	 */
	private boolean isPanning = false;
	
	/**
	 * Screen coordinates of the last drag point; screen space stays fixed while the viewer moves
	 * under the pointer.
	 */
	private int panStartX;
	private int panStartY;

	private void setPanStart(Point loc) {
		panStartX = loc.x;
		panStartY = loc.y;
	}
	
	/**
	 * The wheel zooms only when the state mask is exactly Ctrl, so Ctrl+Shift scrolls instead. A
	 * positive count zooms in or scrolls up; the wheel maps to the pseudo key codes 500/501 that
	 * scroll(int) shares with real keys.
	 */
	protected void addScrollListener() {
		SWTUtils.addScrollListener(new MouseWheelListener() {
			@Override
			public void mouseScrolled(MouseEvent mouse) {
				if (mouse.stateMask == SWT.CTRL) {
					zoom(mouse.count > 0);
				} else {
					// 500: wheel up, 501: wheel down
					scroll(mouse.count > 0 ? 500 : 501);
				}
			}
		}, new KeyListener() {
			
			public void keyReleased(KeyEvent key) {
			}
			
			public void keyPressed(KeyEvent key) {
				// 'z' - 96 is 26, the control character that Ctrl+Z puts in key.character, which
				// triggers the toolbar's undo button.
				if (key.character == 'z' - 96) {
					SWTUtils.getViewer().getScreen().getToolbar().getUndoButton().doClick();
				} else {
					scroll(key.keyCode);
				}
			}
		});
	}
	
	/**
	 * In fit-page mode the wheel and the up/down arrows move a whole page. Otherwise the wheel
	 * moves 75 px and the arrows 10 px. Left/right always move 10 px, Home/End jump to the first
	 * or last page, and other codes are ignored.
	 */
	private void scroll(int keyCode) {
		boolean fitPage = getData().isFitPage();
		switch (keyCode) {
		case 500:
			if (fitPage) scrollPage(false);
			else scroll(0, -75);
			break;
		case 501:
			if (fitPage) scrollPage(true);
			else scroll(0, 75);
			break;
		case SWT.ARROW_UP:
			if (fitPage) scrollPage(false);
			else scroll(0, -10);
			break;
		case SWT.ARROW_DOWN:
			if (fitPage) scrollPage(true);
			else scroll(0, 10);
			break;
		case SWT.ARROW_RIGHT:
			scroll(10, 0);
			break;
		case SWT.ARROW_LEFT:
			scroll(-10, 0);
			break;
		case SWT.PAGE_UP:
			scrollPage(false);
			break;
		case SWT.PAGE_DOWN:
			scrollPage(true);
			break;
		case SWT.HOME:
			showPage(getData().getFirstPageNo());
			break;
		case SWT.END:
			showPage(getData().getLastPageNo());
			break;
		}
	}
	
	private void zoom(boolean zoomIn) {
		ZoomUtils.getNextZoomLevel(getData(), zoomIn);
	}
	
	/**
	 * Shifts the viewport's current view rectangle by the delta; from y=300 a non-fit wheel-down
	 * asks for y=375.
	 */
	private void scroll(int deltaX, int deltaY) {
		Rectangle viewRect = getParent().getViewRect();
		viewRect.x += deltaX;
		viewRect.y += deltaY;
		scrollRectToVisible(viewRect);
	}
	
	/**
	 * true means forward. Non-speakers in shared mode cannot turn pages and get the locked panel
	 * instead. The bounds checks keep the page between the first and last page. Going back in
	 * shared mode from a page number above the component count jumps to getComponentCount() - 2.
	 */
	private void scrollPage(boolean direction) {
		if (getData().isSharedMode() && !getData().isSpeaker()) {
			getData().setLockedPanelVisible(true);
			return;
		}
		if (direction &&
				getData().getPageNo() < getData().getLastPageNo()) {
			showPage(getData().getPageNo() + 1);
		}
		if (!direction &&
				getData().getPageNo() > getData().getFirstPageNo()) {
			if (getData().isSharedMode() && getData().getPageNo() > getComponentCount()) {
				showPage(getComponentCount() - 2);
			} else {
				showPage(getData().getPageNo() - 1);
			}
		}
	}

	/**
	 * Panning starts only in pan mode outside fit-page; the press position is recorded in screen
	 * coordinates.
	 */
	public void mousePressed(java.awt.event.MouseEvent e) {
		if (!isPanning && getData().isPanMode() && !getData().isFitPage()) {
			Point startPoint = e.getLocationOnScreen();
			setPanStart(startPoint);
			isPanning = true;
		}
	}
	
	public void mouseReleased(java.awt.event.MouseEvent e) {
		// The event may come from a page view, so the point is taken into this viewer's visible part.
		if (getVisibleRect().contains(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this))) {
			addScrollListener();
		}
		if (isPanning) {
			isPanning = false;
		}
	}
	
	/**
	 * The view moves opposite to the pointer: start x=500 and current x=480 give viewRect.x += 20.
	 * The start is then reset to the current point so each event applies only its own increment.
	 */
	public void mouseDragged(java.awt.event.MouseEvent e) {
		if (isPanning) {
			Point endPoint = e.getLocationOnScreen();
			Rectangle viewRect = getParent().getViewRect(); 
			viewRect.x += panStartX - endPoint.x;
			viewRect.y += panStartY - endPoint.y;
			scrollRectToVisible(viewRect);
			setPanStart(endPoint);
		}
	}

	/**
	 * Entering and exiting register and remove the SWT scroll listener, so wheel and keys act only
	 * while the pointer is over the viewer.
	 */
	public void mouseEntered(java.awt.event.MouseEvent e) {
		addScrollListener();
	}

	public void mouseExited(java.awt.event.MouseEvent e) {
		SWTUtils.removeScrollListener();
	}

	public void mouseClicked(java.awt.event.MouseEvent e) {
		addScrollListener();
	}

	public void mouseMoved(java.awt.event.MouseEvent e) {
	}

	/**
	 * In fit-page mode one scroll step equals the viewport height, which is the size of one layout
	 * slot in that mode.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return (getData().isFitPage())
				? doFitPageScroll(direction)
				: super.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}
	
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return (getData().isFitPage())
				? doFitPageScroll(direction)
				: super.getScrollableBlockIncrement(visibleRect, orientation, direction);
	}

	private int doFitPageScroll(int direction) {
		// The whole viewer size is the size of one page
		return getParent().getHeight();
	}
	
	@Override
	protected Viewer.StateListener createStateListener() {
		return new MainViewerStateListener();
	}

	protected class MainViewerStateListener extends Viewer.StateListener {

		/**
		 * The base listener runs first, then the main-viewer events are handled.
		 */
		public void viewerDataChange(ViewerDataEvent ev) {
			super.viewerDataChange(ev);

			switch (ev.getEventType()) {
			case ViewerDataEvent.MAIN_VIEWER_REVALIDATE_CHANGE:
				if ((Boolean) ev.getNewValue()) {
					// Revalidate the viewer on request and clear the request flag
					MainViewer.this.revalidate();
					MainViewer.this.getData().getMainViewerInfo().setRevalidateViewer(false);
				}
				break;
			case ViewerDataEvent.MAIN_VIEWER_SCROLL:
				Rectangle r = (Rectangle) ev.getNewValue();
				scrollRectToVisible(r);
				repaint();
				break;
			// The new value is a point relative to the followed page: the speaker's page in shared
			// mode, otherwise the focus star's page. Adding the page's Y and its centering margin
			// turns it into viewer coordinates, and the view moves only when that point comes
			// within 30 px of an edge. Example: page mainY 1000, height 800, p.y 700 gives
			// viewerPointY 1700. A view at y=1000, height 600 has its bottom at 1600, which is
			// within 1730, so the increment is 130. Then 1730 is at most the limit 1810, so y
			// becomes 1130.
			case ViewerDataEvent.MAIN_VIEWER_SCROLL_CHANGE:
				Point p = (Point) ev.getNewValue();
				PadViewport viewPort = getParent();
				Rectangle viewRect = viewPort.getViewRect();

				final int verticalSpacing = 10;
				PageInfo pageInfo = getData().getPageInfo((getData().isSharedMode())
						? getData().getConvertedSpeakerPageNo()
						: getData().getFocusStarInfo().getPageNo());
				int height = pageInfo.getMainHeight();
				int width = pageInfo.getMainWidth();
				int horizontalSpacing = (MainViewer.this.getWidth() - width) / 2;
				
				int pageOffset = pageInfo.getMainY();
				int viewerPointY = p.y + pageOffset;
				int viewerPointX = p.x + horizontalSpacing;
				int viewRectHeightLimit = pageOffset + height + verticalSpacing;
				
				final int scaledLaserDotFocusArea = 30;
				boolean willPan = false;
				// Moves up until the point sits 30 px below the view's top, but never above the
				// page's top.
				if (viewRect.y >= (viewerPointY - scaledLaserDotFocusArea)) {
					// Top of view rectangle is beyond top set of the focus star
					willPan = true;
					int decrement = viewRect.y - (viewerPointY - scaledLaserDotFocusArea);
					if (viewRect.y - decrement >= pageOffset) {
						viewRect.y -= decrement;
					} else {
						// Scroll till the top of the page
						viewRect.y = pageOffset;
					}
				} else if ((viewRect.y + viewRect.height) <= (viewerPointY + scaledLaserDotFocusArea)) {
					// Bottom of view rectangle is above the bottom set of the focus star
					int increment = (viewerPointY + scaledLaserDotFocusArea) - (viewRect.y + viewRect.height);
					// If following would pass the page bottom plus spacing, laser mode leaves the
					// view alone; other modes align the view's bottom with the page's bottom.
					if (viewRect.y + increment + viewRect.height <= viewRectHeightLimit) {
						viewRect.y += increment;
						willPan = true;
					} else {
						if (!getData().isLaserMode()) {
							// Scroll till the bottom of the page
							viewRect.y = pageOffset + height - viewRect.height;
							willPan = true;
						}
					}
				}
				
				// Moving left is applied only if x stays non-negative; moving right is not clamped
				// here.
				if (viewRect.x >= (viewerPointX - scaledLaserDotFocusArea)) {
					int decrement = viewRect.x - (viewerPointX - scaledLaserDotFocusArea);
					if (viewRect.x - decrement >= 0) {
						viewRect.x -= decrement;
						willPan = true;
					}
				} else if ((viewRect.x + viewRect.width) <= (viewerPointX + scaledLaserDotFocusArea)) {
					int increment = (viewerPointX + scaledLaserDotFocusArea) - (viewRect.x + viewRect.width);
					viewRect.x += increment;
					willPan = true;
				}
				
				if (willPan) {
					scrollRectToVisible(viewRect);
					repaint();
				}
				break;
			// Rescales the visible y while leaving out the 10 px gaps, which do not grow with
			// zoom. Example: y=2010 on page 1 gives spacing 20, so 1990; zooming from 1.0 to 2.0
			// gives 3980, plus 20 makes 4000.
			case ViewerDataEvent.ZOOM_SCALE_CHANGE:
				final int pageNo = getData().getPageNo();
				if (!getData().isFitPage()) {
					int currentY = getViewerInfo().getViewerVisibleY();
					int totalSpacing = 10 * (pageNo + 1);
					currentY = currentY - totalSpacing;					
					float oldZoom = (Float)ev.getOldValue();
					float newZoom = (Float)ev.getNewValue();
					int newY = (int) (((float) currentY / oldZoom) * newZoom);
					newY = newY + totalSpacing;
					final Rectangle rect = getViewerInfo().getViewerVisibleRect();
					rect.y = (oldZoom < newZoom) ? newY : newY;
					SwingUtils.invoke(new Runnable() {
						public void run() {
							scrollRectToVisible(rect);
						}
					});
				}
				// pageNo was captured before the zoom scroll, so the same page is shown afterwards
				// in both fit and non-fit modes.
				AnywherePadControl.callAfterAllEvents(new Runnable() {
					public void run() {
						showPage(pageNo);
					}
				});
				break;
			case ViewerDataEvent.MODE_CHANGE:
				// Outside local mode the dummy page stays while shared mode needs it; in every
				// other case it is removed.
				if (!getData().isLocalMode() && getData().needDummyPageForShared()) {
					// Keep the dummy page for now
				} else {
					removeDummyPage();
				}
				break;
			case ViewerDataEvent.PAGE_NO_CHANGE:
				if (getData().isSharedMode() && !getData().needDummyPageForShared()) {
					removeDummyPage();
				}
				break;
			}
		}

		/**
		 * The page number is updated first so that doFitPageAsNeeded fits the page now under the
		 * viewport center.
		 */
		protected void componentMoved() {
			super.componentMoved();

			updatePageToAsNeeded();
			doFitPageAsNeeded();
		}

		private void updatePageToAsNeeded() {
			ViewerData data = getData();
			if (!data.isDoingGoToPageByApplication()) {
				int viewportCenterPageNo = getViewportCenterPageNo();
				if (viewportCenterPageNo == -1) return;
				int currentPageNo = data.getPageNo();
				if (currentPageNo != viewportCenterPageNo) {
					// A non-speaker in shared mode who scrolls away is snapped back to the current
					// page, or to the dummy page if it has no view, and nothing is recorded.
					if (data.isSharedMode() && !data.isSpeaker()) {
						PageView pv = getPageViewer(currentPageNo);
						if (MainViewer.this.isPanning) {
							getData().setLockedPanelVisible(true);
						}
						if (pv != null) {
							scrollRectToVisible(getPageVisibleRect(currentPageNo));
						} else { // Dummy page
							showDummyPage();
							scrollRectToVisible(getPageVisibleRect(dummyPageView));
						}
						return;
					}
					// The transition mode wraps setPageNo so that showPage ignores this change. A
					// speaker then broadcasts the converted page number; others save the page to
					// preferences unless isWillGoToSavedPage is set.
					data.setTransitionMode(TransitionMode.DOING_GO_TO_PAGE_BY_APPLICATION);
					data.setPageNo(viewportCenterPageNo);
					if (data.isSharedMode() && data.isSpeaker()) {
						int convertedPageNo = data.convertPageNoForSending(viewportCenterPageNo);
						getData().setSpeakerPageNo(convertedPageNo);
						OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, viewportCenterPageNo);
					} else {
						if (!UserPreference.getInstance().isWillGoToSavedPage()) {
							UserPreference.getInstance().setSavedJoinedPage(viewportCenterPageNo);
							UserPreference.getInstance().savePref();
						}
					}
					data.setTransitionMode(TransitionMode.NOT_IN_TRANSITION);
				}
			}
		}
		
		/**
		 * Returns -1 when no page covers the center, and the caller then does nothing. In fit-page
		 * mode the page is visibleRect.y divided by the viewport height, so y=1800 with height 600
		 * gives 3, capped at the last page.
		 */
		private int getViewportCenterPageNo() {
			Rectangle visibleRect = MainViewer.this.getVisibleRect();
			if (getData().isFitPage()) {
				int pageNo = visibleRect.y / getViewerInfo().getViewportHeight();
				if (pageNo > getData().getLastPageNo()) {
					pageNo = getData().getLastPageNo();
				}
				return pageNo;
			} else {
				// The binary search assumes page views are ordered by y in page-number order.
				int y = visibleRect.y + visibleRect.height / 2;

				// Find by binary search
				int low = getData().getFirstPageNo();
				int high = getData().getLastPageNo();
				while (low <= high) {
					int mid = (low + high) >>> 1;
					// x is zeroed and 10 px added so that contains(0, y) tests only y, and a gap
					// below a page counts as part of that page.
					Rectangle midBounds = getPageViewer(mid).getBounds();
					midBounds.x = 0;
					midBounds.height += !getData().isFitPage() ? 10 : 0;
					if (midBounds.contains(0, y)) return mid;
					if (y < (midBounds.y)) {
						high = mid - 1;
					} else {
						low = mid + 1;
					}
				}
				assert false : "Was not able to find the page. Double check the code";
			}					
			return -1;
		}
		
		/**
		 * Applies the page's own fit-page scale as both zoom level and scale inside the
		 * DOING_FIT_PAGE transition; MainViewerLayout also counts that state as fit-page.
		 */
		private void doFitPageAsNeeded() {
			ViewerData data = getData();
			if (data.isFitPage()) {
				data.setTransitionMode(TransitionMode.DOING_FIT_PAGE);
				int pageNo = data.getPageNo();
				PageInfo pageInfo = data.getPageInfo(pageNo);
				float fitPageZoomScale = pageInfo.getFitPageZoomScale();
				String zoomLevel = ZoomUtils.convertToZoomLevel(fitPageZoomScale);
				data.setZoomLevel(zoomLevel);
				data.setZoomScale(fitPageZoomScale);
				showPage(pageNo);
				data.setTransitionMode(TransitionMode.NOT_IN_TRANSITION);
			}
		}
		
		public void componentResized(ComponentEvent e) {
			super.componentResized(e);

			// The viewer's new size is stored. In fit-page mode the current page is shown again so
			// its top stays aligned with the viewport.
			getData().getMainViewerInfo().setViewerSize(MainViewer.this.getSize());
			if (getData().isFitPage()) {
				showPage(getData().getPageNo());
			}
		}
	}

	/**
	 * Moves the dummy view to the last child position if it is not already there; removing it
	 * first keeps a single instance. Its page number is set to the component count plus one.
	 */
	public void showDummyPage() {
		SwingUtils.invoke(new Runnable() {
			public void run() {
				if (dummyPageView != getComponent(getComponentCount() - 1)) {
					remove(dummyPageView);
					add(dummyPageView);
					dummyPageView.setSpeakerName(getData().getSpeakerName());
					dummyPageView.repaint();
					revalidate();
				}
			}
		});
		dummyPageView.setPageNo(getComponentCount() + 1);
	}
	
	public void removeDummyPage() {
		SwingUtils.invoke(new Runnable() {
			public void run() {
				remove(dummyPageView);
				revalidate();
			}
		});
	}


	/**
	 * Must be called before showDummyPage, removeDummyPage or showPage reaches the dummy branch.
	 */
	public void setDummyPageView(DummyPageView dummyPageView) {
		this.dummyPageView = dummyPageView;
	}

	/** Whether the page is being dragged in pan mode. */
	public boolean isPanning() {
		return isPanning;
	}
}
