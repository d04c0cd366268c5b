/*
 * Fetches announcements from the server and has them written to the device database, or falls back
 * to the stored ones on any failure. handleEvent records the requested meeting id in
 * AnnouncementRegistry, where AnnouncementsUIHandler later reads it to scroll to that item. It
 * then runs the sync on the calling thread. The optional AtomicBoolean from the event is set to
 * true once the sync finishes.
 */
package com.tortaro.anywherepad.announcement.sync;

import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.announcement.event.AnnouncementsEvent;
import com.tortaro.anywherepad.announcement.model.Announcements;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnouncementsSyncHandler extends NetworkEventHandler {
	private static final Logger logger = LoggerFactory.getLogger(AnnouncementsSyncHandler.class);

	private WipeRequestChecker portalClient = new WipeRequestChecker();

	@Override
	public void handleEvent(NetworkEvent event) {
		IEventData eventData = event.getEventData();
		AtomicBoolean backgroundBoolean = (AtomicBoolean) eventData.get("backgroundBoolean");
		String meetingId = (String) eventData.get("announcementId");
		// Unboxing throws if "initialLoad" is absent; each AnnouncementRefreshEvent constructor
		// sets it.
		boolean initialLoad = (Boolean) eventData.get("initialLoad");
		// Stored before the sync, so it is in place whether the fetch succeeds or not; a null id
		// clears any earlier one.
		AnnouncementRegistry.setMeetingId(meetingId);
		syncAnnouncements(backgroundBoolean, initialLoad);
	}

	private void syncAnnouncements(AtomicBoolean backgroundBoolean, boolean initialLoad) {
		HashMap<String, String> params = new HashMap<String, String>();
		Long lastSyncDate = AppContext.getLoginUser().getAnnouncementsLastSyncDate();
		// A stored value of 0 or less sends no LAST_SYNC_DT, so the server is asked without a sync
		// date; a value of 1700 would be sent as "1700".
		if (lastSyncDate > 0) {
			params.put("LAST_SYNC_DT", Long.toString(lastSyncDate));
		}
		portalClient.addDeviceIds(params);

		HttpURLConnection connection = null;
		try {
			connection = DmsConnector.openConnectionNoRetry(RequestData.builder()
					.url(AppContext.getDmsUrl() + "/jsp/an/servlet/getAnnouncements")
					.params(params)
					.build());
			Announcements announcementList = null;
			// Only a 2xx status counts as success; a null connection or any other status takes the
			// offline path.
			if (connection != null && connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
				InputStream in = connection.getInputStream();
				try {
					Persister persister = new Persister();
					// This is a strict read: XML elements the Announcements mapping does not
					// declare make it throw, which lands in the catch block and the offline path.
					announcementList = persister.read(Announcements.class, in, true);
				} finally {
					in.close();
				}

				// The parsed list goes to the database event handler, not straight to the view.
				Application.raiseEvent(Events.newDatabaseEvent(AnnouncementEvent.UPDATE_PORTAL_ANNOUNCEMENT_TO_DEVICE_DB, new AnnouncementsEvent(announcementList)).build());
			} else {
				loadOfflineAnnouncements(initialLoad);
				if (backgroundBoolean != null) {
					backgroundBoolean.set(true);
				}
			}
		} catch (Exception e) {
			// Any failure ends here, including a parse error or a network exception.
			logger.error("Cannot get the announcement list from portal", e);
			loadOfflineAnnouncements(initialLoad);
		} finally {
			// Runs after every outcome, so anything waiting on this flag is released even when the
			// fetch throws.
			if (backgroundBoolean != null) {
				backgroundBoolean.set(true);
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void loadOfflineAnnouncements(boolean initialLoad) {
		// With the toolbar hidden, nothing is loaded and no dialog is shown.
		if (!SwtUtils.isToolbarShown()) {
			return;
		}
		Application.raiseEvent(Events.newDatabaseEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_DB, new EventData()).build());
		// The offline dialog appears only on the first load; later refreshes fall back silently.
		if (initialLoad) {
			DialogFactory.showModalInfo(MessageKey.ANNOUNCEMENT_REFRESH_ITEM_LIST_OFFLINE_ERROR);
		}
	}

}
