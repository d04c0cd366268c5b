/*
 * Deletion failure caused by an interruption; it reports itself as not recoverable, and its handle
 * method does nothing, so it gives callers no handling step.
 */
package com.tortaro.anywherepad.ui.annotation;

/**
 * Signals that an interruption has occurred during the deletion process.
 */
public class InterruptedConversationDeletionException extends ConversationDeletionException {

    private static final long serialVersionUID = 5705022353844048748L;

    public InterruptedConversationDeletionException(final Throwable t) {
        super("Conversation Deletion was interrupted", t);
    }

    @Override
    public boolean isRecoverable() {
        return false;
    }

    @Override
    public void handle() {
    }
}
