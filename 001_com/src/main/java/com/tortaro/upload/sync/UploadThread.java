/*
 * Runs the background upload loop: it sleeps for the configured interval, then asks every uploader
 * held by UploadSynchronizer to upload, or to sync offline while the DMS is offline. Three atomic
 * flags are shared with caller threads: stopRequested ends the loop, uploadRequested skips or cuts
 * short the sleep, and uploading holds back interrupts during an online pass. Callers set a flag
 * and interrupt the thread to wake it early.
 */
package com.tortaro.upload.sync;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.app.LoggingThread;
import com.tortaro.document.DocumentHandler;
import com.tortaro.document.DocumentItemType;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

class UploadThread extends LoggingThread {
    
    AtomicBoolean stopRequested;

    AtomicBoolean uploadRequested;

    AtomicBoolean uploading;

    DocumentItemType uploadType;

    final UploadSynchronizer synchronizer;

    public UploadThread(UploadSynchronizer s, DocumentItemType type) {
        super("Sync Upload Thread");
        synchronizer = s;
        setDaemon(true);
        stopRequested = new AtomicBoolean(false);
        // Starting true makes the first pass upload at once without sleeping.
        uploadRequested = new AtomicBoolean(true);
        uploading = new AtomicBoolean(false);
        setType(type);
    }

    public void setType(DocumentItemType type) {
        uploadType = type;
    }

    public void requestImmediateUpload(boolean requested) {
        LOG.info("Scheduling immediate upload.");
        uploadRequested.set(requested);
        // While an online pass runs, no interrupt is sent; the flag alone makes the next loop
        // iteration skip its sleep.
        if (requested && !uploading.get()) {
            interrupt();
        }
    }

    public void requestStop(boolean requested) {
        LOG.info("Stopping upload thread.");
        stopRequested.set(requested);
        if (requested && !uploading.get()) {
            interrupt();
        }
    }

    @Override
    public void run() {
        LOG.info("Upload thread started.");
        while (!stopRequested.get()) {
            if (!uploadRequested.get()) {
                try {
                    Thread.sleep(UploadSynchronizer.intervalMillis);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                    LOG.info("Interrupting upload thread.");
                    // Woken by an upload request, the flag is cleared and the pass runs;
                    // otherwise, after a stop request, continue re-checks stopRequested.
                    if (uploadRequested.get()) {
                        uploadRequested.set(false);
                    } else {
                        continue;
                    }
                }
            }
            // Clearing before the pass means a request arriving during it survives and triggers
            // another pass with no sleep.
            uploadRequested.set(false);

            if (!AppContext.isDmsOffline()) {
                uploadOnline();
            } else {
                uploadOffline();
            }
        }
        LOG.info("Upload thread stopped.");
    }

    /**
     * Runs the uploader of the requested type first, if any, then all
     * uploaders.
     */
    private void uploadOnline() {
        uploading.set(true);
        LOG.info("Upload process is going to start.");
        // The requested uploader goes first and the type is cleared, yet the loop below runs it
        // again with all the others.
        if (uploadType != null) {
            DocumentHandler uploader = synchronizer.uploaders.get(uploadType);
            if (uploader != null) {
                uploader.isReady();
            }
            setType(null);
        }
        Iterator<DocumentHandler> i = synchronizer.uploaders.values().iterator();
        while (i.hasNext()) {
            DocumentHandler uploader = i.next();
            uploader.isReady();
        }
        LOG.info("Upload process has finished.");
        uploading.set(false);
    }

    private void uploadOffline() {
        LOG.info("App is offline. Offline upload process is going to start.");
        Iterator<DocumentHandler> i = synchronizer.uploaders.values().iterator();
        while (i.hasNext()) {
            DocumentHandler uploader = i.next();
            // Offline passes call syncOffline on every uploader instead of isReady.
            uploader.syncOffline();
        }
        LOG.info("Offline upload process has finished.");
    }

}
