/*
 * Runnable that makes an AnnouncementView notify its listener; AnnouncementsViewHandler queues it
 * on the UI thread.
 */
package com.tortaro.anywherepad.announcement.ui;

import com.tortaro.a.E.b.a.announcements.AnnouncementView;

class AnnouncementsRunnable implements Runnable {
	
	final AnnouncementView view;
	final AnnouncementsViewHandler owner;
	
	AnnouncementsRunnable(AnnouncementsViewHandler owner, AnnouncementView view) {
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public void run() {
		view.notifyListener();
	}
}
