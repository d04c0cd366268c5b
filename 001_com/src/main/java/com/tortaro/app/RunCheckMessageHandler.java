/*
 * Answers messages received by the single-instance message handler. A run-check request gets a
 * fixed "running" reply, and any other message is passed to a UriHandler.
 */
package com.tortaro.app;

import com.tortaro.anywherepad.utils.action.UriHandler;

import it.sauronsoftware.junique.MessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunCheckMessageHandler implements MessageHandler {

    private static final Logger log = LoggerFactory.getLogger(RunCheckMessageHandler.class);

    public static final String RUNNING_RESPONSE = "running";
    public static final String RUNCHECK_REQUEST = "runcheck";

    private final UriHandler delegate = new UriHandler();

    @Override
    public String handle(String message) {
        // Needs an exact, case-sensitive match. For any other text, including null, the reply is
        // whatever UriHandler returns.
        if (RUNCHECK_REQUEST.equals(message)) {
            log.info(RUNCHECK_REQUEST + " received.");
            return RUNNING_RESPONSE;
        }
        else {
            return delegate.handle(message);
        }
    }

}
