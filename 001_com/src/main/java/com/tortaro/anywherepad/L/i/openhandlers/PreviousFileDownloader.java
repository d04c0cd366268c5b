/*
 * Network task that fetches an earlier file revision for PreviousFileHandler: it switches the
 * progress bar to smooth mode, stores the revision's file details, then downloads the file,
 * returning the ServerIdState from downloadFile as its result.
 */
package com.tortaro.anywherepad.L.i.openhandlers;

import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.network.async.NetworkTask;

class PreviousFileDownloader extends NetworkTask {

    final String holderId;
    final FileRevision revision;
    final PreviousFileHandler handler;

    PreviousFileDownloader(PreviousFileHandler handler, String holderId, FileRevision revision) {
        this.handler = handler;
        this.holderId = holderId;
        this.revision = revision;
    }

    @Override
    public Object call() {
        ProgressBarDialog.convertToSmooth();
        handler.saveFileDetails(holderId, revision);
        return handler.downloadFile(holderId, revision.getName(),
                revision.getDocId(),
                Integer.valueOf(revision.getConvertedSize()));
    }
}
