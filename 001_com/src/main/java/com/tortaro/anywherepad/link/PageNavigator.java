package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Moves a viewer to a page on behalf of LinkNavigator (detached side viewer) and
 * ViewerEventListener (undo-driven page change while the target is locked). As in
 * PageViewer.navigateToPage, an out-of-range index or locked navigation leaves the page alone,
 * and the presenter's page goes out to the followers.
 */
public class PageNavigator {

	private final DocumentViewerData document;

	public PageNavigator(DocumentViewerData document) {
		this.document = document;
	}

	/**
	 * @param pageNumber the page as displayed; the index decides
	 * @param pageIndex  the index of the page to show
	 */
	public void navigateTo(int pageNumber, int pageIndex) {
		if (document.isNavigationLocked() || pageIndex < 0 || pageIndex > document.getLastPageIndex()) {
			return;
		}
		document.setCurrentPage(pageIndex);
		if (document.canOpenDocument() && document.isSpeakerLocked()) {
			document.getTransitionHelper().moveTo(pageNumber, pageIndex);
		}
	}

	/**
	 * Moves the view to the point: the layout figure the pages are laid out in moves there
	 * (OverlayItem.navigateTo).
	 */
	public void moveTo(org.eclipse.draw2d.geometry.Point point) {
		document.getCropBounds().moveTo(point);
	}
}
