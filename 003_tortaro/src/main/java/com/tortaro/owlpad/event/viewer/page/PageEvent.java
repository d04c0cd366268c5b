/*
 * Describes an action on one page view. Its two type codes match the select and erase-all
 * callbacks of the page listener. Along with the code, the event carries the page view and a
 * private flag.
 */
package com.tortaro.owlpad.event.viewer.page;

import com.tortaro.owlpad.event.viewer.ViewerEvent;
import com.tortaro.owlpad.ui.screen.viewer.PageView;

public class PageEvent extends ViewerEvent {
	private static final long serialVersionUID = -637634787607229297L;

	public static final int ON_PAGE_SELECT = 0;
	public static final int DO_ERASE_ALL_ANNOTATIONS = 1;

	private final PageView pageViewer;
	private final boolean isPrivate;

	/**
	 * Both values are stored exactly as given, and a null page view is not rejected.
	 */
	public PageEvent(Object source, int type, PageView pageViewer, boolean isPrivate) {
		super(source, type);
		this.pageViewer = pageViewer;
		this.isPrivate = isPrivate;
	}

	public PageView getPageViewer() {
		return pageViewer;
	}

	public boolean isPrivate() {
		return isPrivate;
	}
}
