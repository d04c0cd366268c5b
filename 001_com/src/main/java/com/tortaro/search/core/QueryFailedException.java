/*
 * A SearchException subtype that QueryPageSource throws when the failed request's cause was an
 * IOException or a CodedException; its other failures stay plain SearchException. Each constructor
 * passes its arguments to the matching super constructor.
 */
package com.tortaro.search.core;

/**
 * Indicates that some problem occurred in either sending a query or retrieving the results.
 */
public class QueryFailedException extends SearchException {
    private static final long serialVersionUID = -137262515872431147L;

    public QueryFailedException() {}

    public QueryFailedException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public QueryFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public QueryFailedException(String message) {
        super(message);
    }

    public QueryFailedException(Throwable cause) {
        super(cause);
    }

}
