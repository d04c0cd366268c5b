/*
 * Asks listeners to repaint either the main view or all views, and names the page concerned by its
 * number.
 */
package com.tortaro.owlpad.event.viewer.viewer;

import com.tortaro.owlpad.event.viewer.ViewerEvent;

public class ViewerScreenEvent extends ViewerEvent {
	private static final long serialVersionUID = 2405592245772325975L;

	public static final int ON_REQUEST_REPAINT_MAIN = 0;
	public static final int ON_REQUEST_REPAINT_ALL = 1;

	/**
	 * The same field serves both repaint types and is stored without a range check.
	 */
	private final int pageNo;

	public ViewerScreenEvent(Object source, int type, int pageNo) {
		super(source, type);
		this.pageNo = pageNo;
	}

	public int getPageNo() {
		return pageNo;
	}
}
