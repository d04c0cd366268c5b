package com.tortaro.conversations.net.exceptions;

/**
 * Thrown when the connection could not be opened.
 *
 */
public class ConnectionFailedException extends RuntimeException {

    private static final long serialVersionUID = -5692616606672757497L;

    public ConnectionFailedException(Throwable t) {
        super(t);
    }

    public ConnectionFailedException(String s) {
        super(s);
    }

    /**
     * Private, so a message together with a cause can only be built through newInstance.
     */
    private ConnectionFailedException(String s, Throwable t) {
        super(s, t);
    }

    /*
     * convenience factory method. a NullPointerException here probably means
     * that the underlying network socket can't connect at all, so it is
     * reported with an explanatory message.
     */
    public static ConnectionFailedException newInstance(Throwable tIn) {

        // A NullPointerException gets the explanatory message and stays attached as the cause; any
        // other throwable, null included, is wrapped as it is.
        if(tIn instanceof NullPointerException) {
            return new ConnectionFailedException(
            		"The NullPointerException probably means that "
            		+ "the underlying network socket can't connect at all.",
            		tIn
            );
        } else {
            return new ConnectionFailedException(tIn);
        }

    }

} // class
