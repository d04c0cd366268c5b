/*
 * Opens an already-downloaded announcement in a read-only document viewer. It builds a typed
 * document from the local file, wraps it with a new connection and event dispatcher, sets the
 * registry's refresh-required flag, and then opens the viewer on the UI thread.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.announcement.model.AnnouncementFile;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.richtext.SuffixedLabel;

import java.io.File;

class AnnouncementOpenThread extends Thread {
	final AnnouncementFile announcement;
	final AnnouncementLoader loader;
	
	AnnouncementOpenThread(AnnouncementLoader aLoader, AnnouncementFile aAnnouncement) {
		super();
		loader = aLoader;
		announcement = aAnnouncement;
	}

	@Override
	public void run() {
		String refId = announcement.getDocId();
		String docName = announcement.getName();
		try {
			// Same path that AnnouncementLoader downloads to, so the file is expected to be in
			// place already.
			File docFile = AppFiles.getDocFile(refId, refId);

			ExportOptions exportOptions = new ExportOptions(docFile);
			exportOptions.setTitle(docName);
			
			Document2 doc = AgendaRenderer.createTypedInstance(refId, exportOptions);
			
			ServerConnection conn = new ServerConnection();
			MeetingDetails meetingInfo = new MeetingDetails();
			// The document id is used as the protocol name of a freshly created connection's
			// meeting details.
			meetingInfo.setProtocolName(refId);
			conn.setMeetingDetails(meetingInfo);
			
			AnnouncementAdapter model = new AnnouncementAdapter(doc);
			EventDispatcher messaging = new EventDispatcher();
			DocumentViewerData data = new DocumentViewerData(model, messaging, FileSource.ANNOUNCEMENT_FILE, conn);
			// The viewer data is made non-editable.
			data.setEditable(false);
			
			// Set before the viewer opens. AnnouncementView.setup reads this flag to skip marking
			// unread rows visible, and clears it on a later setup.
			AnnouncementRegistry.setRefreshRequired(true);
			
			// Viewer creation and page navigation are widget work, so they are posted to the UI
			// thread.
			SwtUtils.runOnUi(() -> {
				SwtUtils.openViewer(data, messaging);
				data.goToPage(data.getFirstPage());
			}, false);
		} catch (Exception e) {
			// Any exception while building the viewer data is logged with the document id and also
			// shown to the user as a warning.
			AnnouncementLoader.log.error("Unable to open announcement file: " + announcement.getDocId(), e);
			DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, e.getMessage()));
		}
	}
}
