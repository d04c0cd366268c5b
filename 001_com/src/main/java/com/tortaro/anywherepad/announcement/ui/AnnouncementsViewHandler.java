/*
 * Handles a UI event by finding the announcements view. If its native view is an AnnouncementView,
 * it queues an AnnouncementsRunnable on the UI thread that makes the view notify its listener;
 * otherwise it does nothing.
 */
package com.tortaro.anywherepad.announcement.ui;

import com.tortaro.anywherepad.announcement.model2.AnnouncementsView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.a.E.b.a.announcements.AnnouncementView;

public class AnnouncementsViewHandler extends UIEventHandler {
	@Override
	public void handleEvent(UIEvent event) {
		openAnnouncements(event.getView(AnnouncementsView.class));
	}

	private void openAnnouncements(View v) {
		if (v != null && v.getNativeView() instanceof AnnouncementView) {
			AnnouncementView aView = (AnnouncementView) v.getNativeView();
			SwtUtils.runOnUi(new AnnouncementsRunnable(this, aView), true);
		}
	}

}
