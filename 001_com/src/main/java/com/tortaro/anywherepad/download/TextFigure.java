package com.tortaro.anywherepad.download;

/**
 * One cover template row of a {@link DataBatch}: the template's id (text), its type and the path
 * of its downloaded file, saved to PDF_TEMPLATE with the batch.
 */
public class TextFigure {

    private final String text;
    private final String documentId;
    private final String meetingId;

    public TextFigure(String text, String documentId, String meetingId) {
        this.text = text;
        this.documentId = documentId;
        this.meetingId = meetingId;
    }

    public String getText() {
        return text;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getMeetingId() {
        return meetingId;
    }
}
