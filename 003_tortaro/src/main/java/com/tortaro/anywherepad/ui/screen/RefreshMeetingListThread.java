/*
 * Rebuilds a scrolled meeting list from a separate thread, passing widget creation to
 * SWTUtils.execute.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;

public class RefreshMeetingListThread extends Thread {

	private ScrolledComposite sc;

	public RefreshMeetingListThread(ScrolledComposite sc) {
		setSc(sc);
	}

	@Override
	public void run() {

		SWTUtils.execute(new Runnable() {

			@Override
			public void run() {
				MeetingItemList item = new MeetingItemList(sc, SWT.NONE);
				// The minimum size is set from the new list's preferred size, so the scroll range
				// fits its content.
				sc.setMinSize(item.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				sc.setContent(item);

			}
		}, false);

	}

	public ScrolledComposite getSc() {
		return sc;
	}

	public void setSc(ScrolledComposite sc) {
		this.sc = sc;
	}
}
