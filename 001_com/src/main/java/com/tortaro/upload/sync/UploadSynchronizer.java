package com.tortaro.upload.sync;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.readstatus.sync.upload.ReadStatusUploader;
import com.tortaro.convene.minutes.MinutesUploadTask;
import com.tortaro.convene.minutes.SignatureUploadTask;
import com.tortaro.document.DocumentHandler;
import com.tortaro.document.DocumentItemType;
import com.tortaro.document.DocumentTask;
import com.tortaro.meeting.actionitem.upload.AgendaItemSyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the registered uploaders on a background synchronization thread.
 */
public final class UploadSynchronizer {

    /**
     * static logger object
     */
    private static final Logger logger = LoggerFactory.getLogger(UploadSynchronizer.class);

    /** The static singleton instance of this class. */
    private static UploadSynchronizer instance = null;

    /** The time interval (in milliseconds) between synchronizations. */
    static final long intervalMillis = AppContext.getAnnotSyncInterval();

    /** The thread that processes each synchronization request. */
    private UploadThread uploadThread;

    /** Individual uploaders used based on the {@link DocumentItemType}. */
    final Map<DocumentItemType, DocumentHandler> uploaders =
        new HashMap<DocumentItemType, DocumentHandler>();

    /** Private constructor to enforce singleton behavior. */
    private UploadSynchronizer() {
        // One handler per type. queueUpload still requests an upload for a type with no handler
        // here, but its task is dropped.
        uploaders.put(DocumentItemType.ANNOTATION, new AnnotationUploader());
        uploaders.put(DocumentItemType.DOCUMENT_READ_STATUS, new ReadStatusUploader());
        uploaders.put(DocumentItemType.MEETING_MINUTES, new MinutesUploadTask());
        uploaders.put(DocumentItemType.AGENDA_ACTION_ITEM, new AgendaItemSyncTask());
        uploaders.put(DocumentItemType.SAVED_SIGNATURE, new SignatureUploadTask());
    }

    /**
     * Get the single instance of this class. Only one instance will be created for the
     * whole application.
     * 
     * @return the single instance of this class.
     */
    public static UploadSynchronizer getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new UploadSynchronizer();
        }
        return instance;
    }

    /** Starts the synchronization thread. */
    public void start() {
        logger.info("Upload synchronizer will be started if it is not yet started.");
        updateThread(false);
    }

    /** Stops the synchronization thread. */
    public void stop() {
        logger.info("Upload synchronizer will be ended.");
        updateThread(true);
    }

    /** Stops or starts the synchronization thread. */
    private void updateThread(boolean requestStop) {
        applyThread(requestStop, null);
    }

    private void applyThread(boolean requestStop, DocumentItemType type) {
        // A live thread is reused: it gets the type and is woken. A new thread starts with an
        // upload already requested, so it uploads at once.
        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.setType(type);
            uploadThread.requestImmediateUpload(true);
        } else {
            logger.info("Upload thread is null or dead. Instantiating new thread.");
            uploadThread = new UploadThread(this, type);
            uploadThread.start();
        }

        // Stop is requested after the wake-up or start, so the thread may still finish one more
        // pass before its loop sees the flag.
        if (requestStop) {
            uploadThread.requestStop(requestStop);
        }
    }

    public void requestUpload(DocumentItemType type) {
        applyThread(false, type);
    }

    public void queueUpload(DocumentItemType type, DocumentTask task) {
        DocumentHandler uploader = uploaders.get(type);
        if (uploader != null) {
            uploader.run(task);
        }
        requestUpload(type);
    }

    public boolean syncAll() {
        boolean complete = true;
        // stop() only sets flags and interrupts; it does not wait for the thread to end. The
        // checks below run on the calling thread.
        stop();
        Iterator<DocumentHandler> i = uploaders.values().iterator();
        while (i.hasNext()) {
            DocumentHandler uploader = i.next();
            // HashMap order is unspecified, so which uploaders are tried before the first failure
            // ends the loop is not fixed.
            if (!uploader.isReady()) {
                complete = false;
                break;
            }
        }
        // Reached whether or not every uploader was ready.
        start();
        return complete;
    }
}
