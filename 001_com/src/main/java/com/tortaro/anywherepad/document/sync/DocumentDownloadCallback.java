/*
 * Passes a signature download response back to its DocumentOpenQueue. The response content is not
 * read: whenever it arrives, the queue frees its slot and starts the next pending document.
 */
package com.tortaro.anywherepad.document.sync;

import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.sync.SignatureInfo;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

class DocumentDownloadCallback implements ResponseListener {
    final DocumentOpenQueue owner;

    DocumentDownloadCallback(DocumentOpenQueue owner) {
        this.owner = owner;
    }

    @Override
    public void notify(Object obj) {
        onDownloadComplete((ResponseEnvelope<SignatureInfo>) obj);
    }

    public void onDownloadComplete(ResponseEnvelope<SignatureInfo> response) {
        owner.processNextDocument();
    }
}
