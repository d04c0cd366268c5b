package com.tortaro.annotation.event.page;

import com.tortaro.annotation.event.AppEventListener;

/**
 * Receives page open and close events, and both carry a PageEvent.
 */
public interface PageListener extends AppEventListener {
	/**
	 * Handler for opening a page.
	 * @param pageEvent the event to handle
	 */
	public void onPageOpen(PageEvent pageEvent);

	/**
	 * Handler for closing a page.
	 * @param pageEvent the event to handle
	 */
	public void onPageClose(PageEvent pageEvent);
}
