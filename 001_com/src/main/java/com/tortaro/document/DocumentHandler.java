package com.tortaro.document;

/**
 * A service that carries out document tasks.
 */
public interface DocumentHandler {
    /**
     * Indicates whether the handler is ready to receive tasks.
     */
    boolean isReady();

    /**
     * Returns the name of the handler.
     */
    String getName();

    /**
     * Carries out the specified task.
     */
    void run(DocumentTask task);

    /**
     * Closes the handler.
     */
    void close();

    /**
     * Resets the handler; does nothing by default.
     */
    default void reset() {
    }

    /**
     * Runs the work the handler can do while the DMS is offline; none by default.
     */
    default void syncOffline() {
    }
}
