/*
 * Shared focus "star" marker that also records its page number and is sized by the star image. It
 * uses event ids 408 to 411. The static helpers apply a FocusRequestInfo to ViewerData: they
 * switch the mode or page, move the star, choose a zoom, and scroll the star into view.
 */
package com.tortaro.owlpad.info.viewer.focus;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.request.viewer.FocusRequestInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class ShareFocusInfo extends FocusInfo {

	public static final Image STAR = UiUtils.getImage("images/focus/icon_star.png");
	public static final int STAR_WIDTH = STAR.getWidth(null);
	public static final int STAR_HEIGHT = STAR.getHeight(null);

	/**
	 * Defaults to 0. _scrollToLoc stores -1 when the star is cleared.
	 */
	private int pageNo;

	public ShareFocusInfo(ViewerEventManager eventManager) {
		super(eventManager);
	}

	protected ShareFocusInfo(ShareFocusInfo info) {
		super(info);
		this.pageNo = info.pageNo;
	}


	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		int old = this.pageNo;
		this.pageNo = pageNo;
		fireViewerDataEvent(408, old, this.pageNo);
	}

	@Override
	public int getLocChangeEventId() {
		return 411;
	}

	@Override
	public int getXChangeEventId() {
		return 409;
	}

	@Override
	public int getYChangeEventId() {
		return 410;
	}

	@Override
	public int getWidth() {
		return STAR_WIDTH;
	}

	@Override
	public int getHeight() {
		return STAR_HEIGHT;
	}

	@Override
	public ShareFocusInfo clone() {
		return new ShareFocusInfo(this);
	}

	public static void scrollToFocusLocation(ViewerData data,
			FocusRequestInfo focusRequestInfo) {
		_scrollToLoc(data, focusRequestInfo);
	}

	public static void scrollToStarLoc(ViewerData data,
			FocusRequestInfo focusRequest) {
		// Moves the star and sets its page from the request. It then zooms the origin of the
		// request's visible frame into screen coordinates and passes that as the starting view
		// position.
		data.getFocusStarInfo().setLocation(focusRequest.getStarLoc());
		data.getFocusStarInfo().setPageNo(focusRequest.getPageNo());
		Rectangle focusVisibleRect = focusRequest.getVisibleFrame();
		Point focusPoint = focusVisibleRect.getLocation();
		Point focusZoomedPoint = ZoomUtils.convertToScreenPoint(focusPoint,
				data.getZoomScale());
		scrollToStarLoc(data, focusZoomedPoint);
	}

	/**
	 * The Point passed in is changed by translate. When the page fits the viewport width, the
	 * current view is kept and only the star rectangle is brought into view. Otherwise the view is
	 * first placed at the offset from the page's main position.
	 */
	public static void scrollToStarLoc(ViewerData data,
			Point initialVisibleRectLocation) {
		Rectangle visibleRect = data.getMainViewerInfo()
				.getViewerVisibleRect();
		if (!canDisplayFocusPageWidth(data)) {
			PageInfo pageInfo = data.getPageInfo(data.getFocusStarInfo()
					.getPageNo());
			initialVisibleRectLocation.translate(pageInfo.getMainX(),
					pageInfo.getMainY());
			visibleRect.setLocation(initialVisibleRectLocation);
		}
		scrollToLoc(data, visibleRect, data.getFocusStarInfo()
				.getRect());
	}

	public static void _scrollToLoc(ViewerData data,
			FocusRequestInfo focusRequestInfo) {
		int focusPageNo = focusRequestInfo.getPageNo();
		Point focusStarLoc = focusRequestInfo.getStarLoc();
		// Switching happens when a local request arrives in shared mode, or a non-local request
		// arrives in local mode. The PIP viewer gets the page and the mode flips; otherwise only
		// the page changes if it differs.
		boolean switchMode = (focusRequestInfo.isFromLocal() && data
				.isSharedMode())
				|| (!focusRequestInfo.isFromLocal() && data
						.isLocalMode());
		if (switchMode) {
			data.getPIPViewerInfo().setPageNo(focusPageNo);
			data.setMode(data.isSharedMode() ? ViewerMode.LOCAL
					: ViewerMode.SHARED);
		} else if (data.getPageNo() != focusPageNo) {
			data.setPageNo(focusPageNo);
		}
		// A request without a star location clears the star, sets its page to -1, and returns
		// before any zoom or scroll.
		if (focusStarLoc == null) {
			data.getFocusStarInfo().setLocation(null);
			data.getFocusStarInfo().setPageNo(-1);
			return;
		}
		data.getFocusStarInfo().setPageNo(focusPageNo);
		data.getPageInfo(focusPageNo);
		Rectangle focusVisibleRect = focusRequestInfo
				.getVisibleFrame();
		data.getFocusStarInfo().setLocation(
				focusRequestInfo.getStarLoc());
		data.getFocusStarInfo().setPageNo(
				focusRequestInfo.getPageNo());
		data.getMainViewerInfo().getViewportWidth();
		float focusPageWidth = data.getPageInfo(focusPageNo)
				.getMainWidth();
		float mainViewportWidth = data.getMainViewerInfo()
				.getViewportWidth();
		// The zoom is the page width against the frame width. For example, a page width of 1200
		// and a frame width of 600 give 200, which is over 100, so the scale becomes viewport/600
		// (900/600=1.5). At 100 or below, the current scale is kept if the page fits the viewport,
		// otherwise the page width is fitted. A zero frame width gives an infinite level and,
		// after the cap, a scale of 2.
		int focusZoomLevel = (int) (focusPageWidth / (float) focusVisibleRect.width * 100f);
		float newZoomScale = focusZoomLevel <= 100 ? (canDisplayFocusPageWidth(data) ? data
				.getZoomScale() : (mainViewportWidth / focusPageWidth))
				: mainViewportWidth / focusVisibleRect.width;
		newZoomScale = Math.min(newZoomScale, 2f);
		// The scale is truncated to a whole percent, for example 1.5 becomes "150%". Zoom is set
		// only when that string differs from the current level.
		int newZoomLevel = (int) (newZoomScale * 100f);
		String newZoomLevelString = newZoomLevel + "%";
		if (!newZoomLevelString.equals(data.getZoomLevel())) {
			data.setZoomLevel(newZoomLevelString);
			data.setZoomScale(newZoomScale);
		}
		// Uses the scale that may have just been updated. It scrolls only when the star's screen
		// point lies outside the visible rectangle.
		Point p = ZoomUtils.convertToScreenPoint(focusStarLoc,
				data.getZoomScale());
		if (!data.getMainViewerInfo().getViewerVisibleRect().contains(p)) {
			scrollToPoint(data, p);
		}
	}

	public static boolean canDisplayFocusPageWidth(ViewerData data) {
		return canDisplayPageWidth(data, data.getFocusStarInfo()
				.getPageNo());
	}

	/**
	 * A page fits when its main width is no wider than the main viewer's viewport width.
	 */
	public static boolean canDisplayPageWidth(ViewerData data, int pageNo) {
		if (data.getPageInfo(pageNo).getMainWidth() <= data
				.getMainViewerInfo().getViewportWidth()) {
			return true;
		}
		return false;
	}
}
