/*
 * Logs a warning when given null, and ignores any other value. The trace form attaches a new
 * NullPointerException so the log shows the caller's stack.
 */
package com.tortaro.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NullChecks {

    private static final Logger logger = LoggerFactory.getLogger(NullChecks.class);
    public static void warnIfNull(Object obj) {
        if(obj==null){
            logger.warn("Found null");
        }
    }

    public static void warnIfNullWithTrace(Object obj) {
        if(obj==null){
            logger.warn("Found null", new NullPointerException());
        }
    }
}
