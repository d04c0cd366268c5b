/*
 * Passes a NetworkTask to the shared executor on AbstractRequest and logs where the call came
 * from.
 */
package com.tortaro.anywherepad.network.async;

import com.tortaro.anywherepad.network.AbstractRequest;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class RequestSubmitter {

    private static final Logger logger = LoggerFactory.getLogger(RequestSubmitter.class);

    @Deprecated
    public static <T> Future<T> submit(NetworkTask<T> task) {
        Exception ex = new Exception();
        // Element 1 of a new exception's stack trace is the frame that called submit, so the log
        // names the caller.
        String text = "[Network request] at " + ex.getStackTrace()[1].toString();
        logger.info(text);
        return AbstractRequest.EXECUTOR.submit(task);
    }
}
