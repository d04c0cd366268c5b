/*
 * Thread that finishes opening an earlier revision once it is stored locally: it asks
 * PreviousFileHandler to fetch the revision's annotations, then to open the historical view with
 * the revision's name, docId and timestamp.
 */
package com.tortaro.anywherepad.L.i.openhandlers;

import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.lists.sidepanel.PanelSettings;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

class PreviousFileOpener extends Thread {

    final FileRevision revision;
    final String holderId;
    final DocumentViewerData documentWindow;
    final boolean displaySidePanel;
    final PanelSettings sidePanelState;
    final PreviousFileHandler handler;

    PreviousFileOpener(PreviousFileHandler handler, FileRevision revision, String holderId,
            DocumentViewerData documentWindow, boolean displaySidePanel,
            PanelSettings sidePanelState) {
        this.handler = handler;
        this.revision = revision;
        this.holderId = holderId;
        this.documentWindow = documentWindow;
        this.displaySidePanel = displaySidePanel;
        this.sidePanelState = sidePanelState;
    }

    @Override
    public void run() {
        handler.downloadPreviousAnnotation(revision);
        // holderId is passed as the previous meeting id, which openHistoricalView uses to find the
        // watermark setting and as the saved mode.
        handler.openHistoricalView(revision.getName(), revision.getDocId(),
                revision.getTimestamp(), holderId, documentWindow, displaySidePanel,
            sidePanelState);
    }
}
