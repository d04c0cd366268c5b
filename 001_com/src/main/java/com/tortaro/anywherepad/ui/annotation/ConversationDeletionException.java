package com.tortaro.anywherepad.ui.annotation;

/**
 * Signals that an error has occurred during the deletion of a conversation.
 */
public abstract class ConversationDeletionException extends RuntimeException {

    private static final long serialVersionUID = 5768733311370788915L;

    /**
     * Unchecked, so it can pass through callers without being declared. Subclasses decide
     * recoverability and handling.
     */
    public ConversationDeletionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * @return true if the Exception is recoverable by the user.
     */
    public abstract boolean isRecoverable();

    /**
     * Performs handling based on the exception type.
     */
    public abstract void handle();

}
