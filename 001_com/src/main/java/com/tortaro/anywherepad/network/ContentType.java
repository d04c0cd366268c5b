package com.tortaro.anywherepad.network;

/**
 * Enumeration for the different content type for DMS request.
 *
 */
public enum ContentType {
    JSON("application/json"),
    URL("application/x-www-form-urlencoded");

    private final String mimeType;

    private ContentType(final String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Gets the mime type for this content type.
     *
     * @return Mime type for this content type.
     */
    public String getMimeType() {
        return mimeType;
    }
}
