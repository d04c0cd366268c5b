/*
 * Immutable carrier for a request to open a document-library file, holding the file, a request
 * code and the viewer it was opened from; DocumentLinkHandler reads it and rejects any other event
 * data.
 */
package com.tortaro.anywherepad.L.i.openevents;

import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.event.data.EventData;

public class OpenDocumentEventData extends EventData {

    private final FileSystemObject file;
    /**
     * Echoed back as the last argument of the coded event the opened viewer receives.
     */
    private final int requestCode;
    private final DocumentViewerData sourceWindow;

    public OpenDocumentEventData(FileSystemObject file, int requestCode, DocumentViewerData sourceWindow) {
        this.file = file;
        this.requestCode = requestCode;
        this.sourceWindow = sourceWindow;
    }

    public FileSystemObject getFile() {
        return file;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public DocumentViewerData getSourceWindow() {
        return sourceWindow;
    }
}
