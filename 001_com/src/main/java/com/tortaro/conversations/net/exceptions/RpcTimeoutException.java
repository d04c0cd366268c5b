/*
 * Unchecked exception that keeps the name of the future, the wait length and the unit in public
 * fields and also puts them in its message.
 */
package com.tortaro.conversations.net.exceptions;

import java.util.concurrent.TimeUnit;

/**
 * Thrown when waiting on a future took longer than a specified timeout.
 *
 */
public class RpcTimeoutException extends RuntimeException {

    public final String futureName;
    public final long timeout;
    public final TimeUnit timeoutUnit;

    private static final long serialVersionUID = 1431399098809438390L;

    public RpcTimeoutException(String futureName, long timeout,
                               TimeUnit timeoutUnit) {

        // For example ("login", 5, SECONDS) gives the message: Future "login" timed out after 5
        // SECONDS.
        super("Future \"" + futureName + "\" timed out after " + timeout + " "
                + timeoutUnit);
        this.futureName = futureName;
        this.timeout = timeout;
        this.timeoutUnit = timeoutUnit;
    }

}
