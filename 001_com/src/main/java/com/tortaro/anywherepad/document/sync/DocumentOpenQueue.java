/*
 * Runs signature downloads one document at a time. queueDocument starts a download when the queue
 * is idle and queues the id otherwise. When the response arrives, DocumentDownloadCallback calls
 * processNextDocument, which clears the current id and passes the oldest pending id back into
 * queueDocument. The two fields hold the shared state: currentDocId (blank means idle) and
 * pendingDocIds (waiting ids in arrival order). An id that equals the current one or is already
 * pending is not added again; only a warning is logged.
 */
package com.tortaro.anywherepad.document.sync;

import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.ResolutionFile;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.signature.sync.AbstractSignatureDownloader;
import com.tortaro.signature.sync.DocumentSignatureDownloader;
import com.tortaro.signature.sync.MeetingSignatureDownloader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queues documents so that signature downloads run for one document at a time.
 */
public class DocumentOpenQueue extends EmptyListener {
    private static final Logger LOG = LoggerFactory.getLogger(DocumentOpenQueue.class);

    private String currentDocId = "";
    /**
     * Waiting ids in arrival order: new ids are appended at the end, and processNextDocument
     * removes from index 0.
     */
    private List<String> pendingDocIds = new ArrayList<String>();
    private DocumentViewerData documentManager;

    public DocumentOpenQueue(DocumentViewerData documentManager) {
        this.documentManager = documentManager;
    }

    @Override
    public void queueDocument(String docId) {
        super.queueDocument(docId);

        if (!StringUtils.equals(docId, currentDocId) && !pendingDocIds.contains(docId)) {
            // A non-blank current id means a download is in flight, so the new id waits in the
            // list instead of starting now.
            if (!StringUtils.isBlank(currentDocId)) {
                pendingDocIds.add(docId);
                LOG.info(String.format("p945: Added document %s to queue", docId));
            } else {
                currentDocId = docId;

                // download the signatures
                String meetingId = "";
                String lastModDate = "";
                boolean isResolution = false;

                // The agenda file row is checked first, and the resolution record only when no
                // agenda row exists. In the resolution case meetingId holds the resolution id, and
                // isResolution selects the document downloader.
                MeetingSchedAgendaFile meetingSchedAgendaFileRow = MeetingSchedAgendaFile.findByDocId(docId);
                if (meetingSchedAgendaFileRow != null) {
                    meetingId = meetingSchedAgendaFileRow.getStringValue("MEETING_ID");
                    lastModDate = meetingSchedAgendaFileRow.getStringValue("DIG_SIGN_SYNC_DATE");
                } else {
                    ResolutionFile resolutionFile = ResolutionFile.findSyncRecord(docId);
                    if (resolutionFile != null) {
                        meetingId = resolutionFile.getStringValue("RESOLN_ID");
                        lastModDate = resolutionFile.getStringValue("DIG_SIGN_SYNC_DATE");
                        isResolution = true;
                    }
                }
                // When neither record gives an id, no download starts and the callback will never
                // fire, so the else branch must advance the queue itself.
                if (!StringUtils.isBlank(meetingId)) {
                    DocumentDownloadCallback listener = new DocumentDownloadCallback(this);

                    AbstractSignatureDownloader signatureDownloader = null;
                    if (isResolution) {
                        signatureDownloader = new DocumentSignatureDownloader(lastModDate, docId, meetingId);
                    } else {
                        signatureDownloader = new MeetingSignatureDownloader(lastModDate, docId, meetingId);
                    }

                    // The callback is handed to the downloader before downloadSignatures is
                    // called; its notification is what later moves the queue on.
                    signatureDownloader.executeRequest(listener);
                    signatureDownloader.downloadSignatures();

                    // The rows are read from the local table after downloadSignatures returns and
                    // are stored in the viewer data under this id.
                    List<DigitalSignatureTable> digitalSignatureTableRows =
                            DigitalSignatureTable.findAllByDocumentId(docId);

                    documentManager.setDocumentItems(docId, digitalSignatureTableRows);
                } else {
                    // No download starts for this id, so the slot is freed for the next pending id.
                    processNextDocument();
                }
            }
        } else {
            LOG.warn(String.format("p945: Document %s is already in the queue or currently downloading", docId));
        }
    }

    /**
     * Example: current A, pending [B, C]. When A's response arrives, current becomes blank, B is
     * removed and queueDocument(B) starts it, leaving [C]. If B has no record, queueDocument calls
     * back here and C starts at once. Each id in a row that starts no download adds one level of
     * recursion.
     */
    public void processNextDocument() {
        // Cleared before re-queueing, so queueDocument takes the idle branch instead of appending
        // the id again.
        currentDocId = "";

        if (!pendingDocIds.isEmpty()) {
            String nextDoc = pendingDocIds.remove(0);
            LOG.info(String.format("p945: Removed document %s to queue", nextDoc));
            queueDocument(nextDoc);
        }
    }
}
