package com.tortaro.document;

import java.util.Objects;

/**
 * A task given to a <code>DocumentHandler</code> to be carried out.
 */
public abstract class DocumentTask implements Runnable {
    /**
     * Indicates whether the task is carried out silently.
     */
    private final boolean silent;

    private final String documentId;

    /**
     * A null documentId throws NullPointerException naming "documentId".
     */
    public DocumentTask(boolean silent, String documentId) {
        super();
        this.silent = silent;
        this.documentId = Objects.requireNonNull(documentId, "documentId");
    }

    /**
     * Delegates to the two-argument constructor, so its null check applies here too.
     */
    public DocumentTask(boolean silent) {
        this(silent, "");
    }

    public boolean isSilent() {
        return silent;
    }

    public String getDocumentId() {
        return documentId;
    }
}
