/*
 * Collects queued document tasks and, whenever isReady is called, looks up the documents with
 * annotations waiting for upload and syncs each one through one of two syncers chosen by the
 * portal build version. isReady copies the shared pending list under its lock and passes that copy
 * down through uploadAll and syncDocument. After a document syncs, every copied task whose
 * document id matches it, or has none, runs. A task stays queued after running unless it reports
 * itself silent, in which case it leaves the shared list.
 */
package com.tortaro.upload.sync;

import com.tortaro.anywherepad.annotation.upload.AnnotationSyncCallback;
import com.tortaro.anywherepad.annotation.upload.AnnotationSyncer;
import com.tortaro.anywherepad.annotation.upload.HttpAnnotationUploader;
import com.tortaro.anywherepad.annotation.upload.MultipartAnnotationUploader;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.document.DocumentHandler;
import com.tortaro.document.DocumentQueries;
import com.tortaro.document.DocumentTask;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queries the database for documents whose annotations wait for upload and
 * syncs the annotations of each document with the server. Queued tasks of a
 * document are run once its annotations were synced.
 */
public final class AnnotationUploader implements DocumentHandler {

	/**
	 * static logger object
	 */
	private static final Logger logger = LoggerFactory.getLogger(UploadSynchronizer.class);
	/**
	 * Distinct ids mean a document with several waiting annotation rows is synced only once per
	 * pass.
	 */
	private static final String documentIdQuery = new StringBuilder()
			.append("select distinct A.DOCUMENT_ID ")
			.append("from UPLOAD_DOCUMENT_ANNOTATION A ")
			.append("where A.SERVER_ID = ? ")
			.append("and A.CREATE_BY = ? ").toString();

	/**
	 * Shared between run callers and isReady; every access synchronizes on the list itself.
	 */
	private List<DocumentTask> pending = new ArrayList<>();

	/** Used for portal builds below version 5.6. */
	private final AnnotationSyncCallback offlineStore;
	/** Used for portal builds from version 5.6. */
	private final AnnotationSyncCallback onlineStore;

	/**
	 * Creates an uploader with the default annotation syncers.
	 */
	public AnnotationUploader() {
		// The HTTP-based syncer serves builds below 5.6 and the multipart one serves 5.6 and
		// later, as syncDocument chooses.
		this(new AnnotationSyncer(new HttpAnnotationUploader()), new AnnotationSyncer(
				new MultipartAnnotationUploader()));
	}

	/**
	 * Creates a new uploader, using the given annotation uploaders.
	 */
	AnnotationUploader(AnnotationSyncCallback offlineStore,
			AnnotationSyncCallback onlineStore) {
		this.offlineStore = offlineStore;
		this.onlineStore = onlineStore;
	}

	@Override
	public boolean isReady() {
		try {
			List<DocumentTask> snapshot;
			synchronized (pending) {
				// Iterating a copy lets runForDocument remove silent tasks from pending safely;
				// tasks queued after the copy wait for the next call.
				snapshot = new ArrayList<>(pending);
			}
			return uploadAll(snapshot);
		} catch (Exception e) {
			// Exceptions rethrown by uploadAll land here, so the uploader reports not ready and
			// UploadSynchronizer.syncAll treats the sync as incomplete.
			logger.info("Error during annotation synchronization", e);
			return false;
		}
	}

	@Override
	public String getName() {
		return AppContext.getDmsUrl() + "/jsp/dm/servlet/annotUpload";
	}

	@Override
	public void run(DocumentTask task) {
		synchronized (pending) {
			pending.add(task);
		}
	}

	private void runForDocument(List<DocumentTask> tasks, String documentId) {
		if (tasks.isEmpty())
			return;
		synchronized (pending) {
			for (DocumentTask task : tasks) {
				String taskDocumentId = task.getDocumentId();
				// tasks without a document id run for every document
				if (StringUtils.isEmpty(taskDocumentId) || StringUtils.equals(documentId, taskDocumentId)) {
					task.run();
					if (task.isSilent()) {
						pending.remove(task);
					}
				}
			}
		}
	}

	@Override
	public void close() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Lets a checked SQLException from opening or querying the connection reach the catch in
	 * isReady without being declared.
	 */
	@SneakyThrows
	private boolean uploadAll(List<DocumentTask> tasks) {
		List<String> documentIdsForSync;
		// The connection closes before any annotation is synced, so it is not held during the
		// syncer calls.
		try (Connection connection = Database.getConnection(true)) {
			logger.info("Checking if documents need to be uploaded...");
			documentIdsForSync = DocumentQueries.queryColumn(connection, documentIdQuery, "DOCUMENT_ID");
		}
		if (documentIdsForSync == null || documentIdsForSync.isEmpty()) {

			logger.info("No documents need to be uploaded");
			// With nothing to upload, no queued task runs at all.
			return true;
		}
		logger.info("List of documents for syncing: " + documentIdsForSync);
		boolean allOK = true;
		for (String documentId : documentIdsForSync) {
			// Non-short-circuit &= keeps syncing later documents after a failure; the result is
			// true only if every document synced.
			allOK &= syncDocument(documentId, tasks);
		}
		return allOK;
	}

	private boolean syncDocument(String documentId, List<DocumentTask> tasks) {
		AnnotationSyncCallback syncer;
		// Checked per document, so a change in the reported build switches syncers on the next
		// document.
		if (AppContext.getPortalMajorBuildVersion().isAtLeast(new Version(5, 6))) {
			syncer = onlineStore;
		} else {
			syncer = offlineStore;
		}
		boolean synced = syncer.syncAnnotations(AppContext.getLoginUser(), documentId);
		// A failed document's tasks are not run and stay queued for a later pass.
		if (synced) {
			runForDocument(tasks, documentId);
		}
		return synced;
	}
}
