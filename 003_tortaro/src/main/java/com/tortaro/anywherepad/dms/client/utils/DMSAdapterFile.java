package com.tortaro.anywherepad.dms.client.utils;

/**
 * Encapsulated class to hold file information from DMS Adapter Service
 * 
 */
public class DMSAdapterFile {
    /**
     * Document ID
     */
    private String docId;

    /**
     * Flag indicating whether the document is outdated
     */
    private String outdated;

    /**
     * @return the docId
     */
    public String getDocId() {
        // Holds the raw attribute text, so it stays null when the file element carries no docId
        // attribute.
        return docId;
    }

    /**
     * @param docId
     *            the docId to set
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * @return the outdated
     */
    public String getOutdated() {
        // Returned as the raw string from the response; callers must interpret its value, since no
        // boolean conversion happens here.
        return outdated;
    }

    /**
     * @param outdated
     *            the outdated to set
     */
    public void setOutdated(String outdated) {
        this.outdated = outdated;
    }
}
