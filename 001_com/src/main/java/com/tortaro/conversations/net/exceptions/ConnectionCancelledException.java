package com.tortaro.conversations.net.exceptions;

/**
 * An exception thrown when an action is performed on a connection and the
 * connection is stopped while this action is in progress.
 *
 * <p>
 * This means that the connection is stopped asynchronously. The caller of the
 * action should discard the result.
 *
 */
public class ConnectionCancelledException extends RuntimeException {

    /**
     * Unchecked, so it passes up through callers without being declared; it carries no message and
     * no cause.
     */
    private static final long serialVersionUID = -1705911657132161608L;

}
