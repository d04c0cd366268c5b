/*
 * Downloads an announcement file when the user selects one in the view, then opens it. The
 * constructor installs a select listener on the view. Each selection calls downloadAnnouncement,
 * which skips the transfer when a local file of the same size and a matching database record both
 * exist. Otherwise it runs a cancellable modal download and waits for it to finish. On success,
 * openAnnouncement passes an AnnouncementOpenThread to a modal execution, and a read-date refresh
 * event is raised.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.model.AnnouncementFile;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlFunction;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.doclib2.DocLibFileOpener;
import com.tortaro.anywherepad.doclib2.DocumentOpener;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnouncementLoader {
	/**
	 * Package-visible so AnnouncementOpenThread can log through the same logger.
	 */
	static final Logger log = LoggerFactory.getLogger(AnnouncementLoader.class);

	private AnnouncementView view;

	public AnnouncementLoader(AnnouncementView view) {
		this.view = view;
		// Creating a loader replaces whatever select listener the view held before.
		subscribe();
	}

	private void subscribe() {
		view.setItemSelectListener(announcement -> {
			try {
				// The open step and the read-date event both depend on this result, so a failed or
				// skipped download opens nothing.
				boolean downloadSucceeded = downloadAnnouncement(announcement);
				if (downloadSucceeded) {
					openAnnouncement(announcement);
					Application.raiseEvent(
							Events.newDatabaseEvent(AnnouncementEvent.REFRESH_ANNOUNCEMENTS_READ_DATE, new EventData())
									.build());
				}
			} catch (InterruptedException | ExecutionException ex) {
				// Only these two checked exceptions are caught here; any runtime exception leaves
				// the listener.
				log.error("Failed to download/open announcement file.", ex);
			}
		});
	}

	/** Returns true if download was successful. */
	protected boolean downloadAnnouncement(AnnouncementFile announcement)
			throws InterruptedException, ExecutionException {
		if (isAlreadyDownloaded(announcement)) {
			return true;
		}
		// Both arguments are the document id. This is the same path that isAlreadyDownloaded
		// checks and AnnouncementOpenThread reads from.
		File target = AppFiles.getDocFile(announcement.getDocId(), announcement.getDocId());
		FileSystemObject descriptor = DocumentOpener.createDocument(announcement.getDocId(), announcement.getName(),
				announcement.getConvertedSize(), target.getAbsolutePath());
		DocLibFileOpener devencryptFsOpener = new DocLibFileOpener(descriptor);
		devencryptFsOpener.setErrorPending(true);
		BuilderFactory.newExecutionBuilder(MessageKey.INFO_RETRIEVE_DOCUMENT.getText()).setCancellable(true)
				.setModal(true).execute(devencryptFsOpener);
		// Blocks the calling thread until the opener finishes, so the result below reflects the
		// finished transfer.
		devencryptFsOpener.awaitCompletion();
		return !devencryptFsOpener.hasFailed() && !ProgressBarDialog.isDone();
	}

	private boolean isAlreadyDownloaded(AnnouncementFile announcement) {
		// A null announcement counts as not downloaded.
		if (announcement == null)
			return false;
		int size = Integer.valueOf(announcement.getConvertedSize());
		final boolean hasFileOfSameSize = AppFiles.hasDocFileOfSize(announcement.getDocId(), announcement.getDocId(),
				size);

		Document2 doc = new Document2();
		doc.setValue("DOCUMENT_ID", announcement.getDocId());
		doc.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
		doc.setValue("CREATE_BY", AppContext.getUserIdValue());
		// If the query yields null, BooleanUtils.isTrue returns false, so a failed lookup forces a
		// fresh download.
		boolean hasDoc = BooleanUtils
				.isTrue(Database.query((SqlFunction<Boolean>) doc::exists,
						ex -> log.error("Failed to check if announcement exists")));
		// A matching file without a record is only logged; the method still returns false, and the
		// file is downloaded again.
		if (hasFileOfSameSize && !hasDoc) {
			log.warn("For some reason, the file exists yet the record does not.");
		}
		return hasFileOfSameSize && hasDoc;
	}

	private void openAnnouncement(AnnouncementFile announcement) throws InterruptedException, ExecutionException {
		// The progress title depends only on whether the file name is recognised as an image file.
		final String title = DocumentOpener.isImageFile(announcement.getName()) ? MessageKey.INFO_OPEN_PHOTO_FILE.getText()
				: MessageKey.INFO_OPEN_DOC_FILE.getText();
		BuilderFactory.newExecutionBuilder(title).setModal(true)
				.execute(new AnnouncementOpenThread(this, announcement));
	}

}
