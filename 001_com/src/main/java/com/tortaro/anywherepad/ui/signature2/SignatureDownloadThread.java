/*
 * Fetches missing signature images in the background and saves them to the local database.
 * Renderers call requestSignature from the drawing code, which marks the record and puts it on an
 * unbounded queue; the thread's run loop takes one record at a time, downloads its image by title,
 * writes it with an explicit commit, and then fires a data change on the viewer's event bus. A
 * record's visible flag is the shared state between the two sides: it is set while a request is
 * pending and cleared once the attempt ends, which lets the renderer queue the record again.
 */
package com.tortaro.anywherepad.ui.signature2;

import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;
import com.tortaro.common.remote.service.client.error.RemoteServiceException;

import java.sql.Connection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads signatures as requested and stores in the local database.
 */
public class SignatureDownloadThread extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(SignatureDownloadThread.class);

    /**
     * An unbounded blocking queue, so add in requestSignature never blocks the rendering thread
     * and take blocks the worker until work arrives.
     */
    private BlockingQueue<SignatureRecord> queue = new LinkedBlockingQueue<>();
    /**
     * Provides the event bus used after a save and the page lookups used to delete missing
     * signatures.
     */
    private DocumentViewerData downloadService;

    public SignatureDownloadThread(DocumentViewerData downloadService) {
        super("Signature Downloader Thread");
        this.downloadService = downloadService;
    }

    @Override
    public void run() {
        // The loop ends on shutdown either through this check or through the InterruptedException
        // that take throws while waiting.
        while (!isInterrupted()) {
            SignatureRecord request = null;
            try {
                request = queue.take();

                // Records that already carry an image are skipped, so a record queued twice is
                // downloaded only once.
                if (request != null && StringUtils.isBlank(request.getSignatureImage())) {
                    String image = DmsConnector.downloadSignatureImage(request.getTitle());
                    // Cleared before the blank check, so an empty download leaves the record
                    // without an image and the next render queues it again.
                    request.setVisible(false);

                    if (StringUtils.isNotBlank(image)) {
                        request.setSignatureImage(image);

                        // The connection is closed by try-with-resources whether the write commits
                        // or rolls back.
                        try (Connection connection = Database.getConnection(false)) {
                            try {
                                request.updateImage(connection);
                                connection.commit();
                            } catch (Exception error) {
                                // After a rollback the image stays set on the in-memory record and
                                // the event below still fires, but the database does not hold the
                                // image.
                                connection.rollback();
                                logger.error(String.format("Error while saving signature image of id : '%s'", request.getTitle()), error);
                            }
                        }

                        // Fired after every non-blank download, including one whose save was
                        // rolled back.
                        downloadService.getEventBus().fireDataChange(2051);
                    }
                }
            } catch (InterruptedException error) {
                // Interruption ends the thread, and any records still queued are left unprocessed.
                logger.warn("Signature downloader thread InterruptedException.");
                break;
            } catch (RemoteServiceException cme) {
                // A remote service error is taken to mean the signature no longer exists, so the
                // record is removed from its page instead of being retried.
                logger.error(String.format("Signature missing. code: '%s', message: '%s", cme.getCode(), cme.getMessage()), cme);
                if (request != null) {
                    handleMissingSignature(request);
                }
            } catch (Exception error) {
                logger.error("Error while downloading annotation.", error);
                // Other failures clear the flag so that the next render of the page queues the
                // record again.
                if (request != null) {
                    request.setVisible(false);
                }
            }
        }
    }

    /** Queues a signature for download. */
    public void requestSignature(SignatureRecord request) {
        // Setting visible before queueing stops renderSignatures from queueing the same record
        // again while the request is pending.
        request.setVisible(true);
        queue.add(request);
    }

    private void handleMissingSignature(SignatureRecord record) {
        // Converts the record's document page number into the viewer's page index, then deletes
        // the record from that page's note DAO after disabling it.
        int index = downloadService.getPageNumberInDocument(record.getDocumentId(), record.getPageNo());
        Page page = downloadService.getPageInfo(index);
        record.setEnabled(false);
        page.getContent().getNoteDao().deleteItem(record);
    }

    /** Stops this downloader. */
    public void shutdown() {
        // Only sets the interrupt flag and does not wait for the thread to finish its current
        // download.
        logger.info("Stopping Signature Downloader Thread..");
        interrupt();
    }
}
