/*
 * Links the purge-past-retention application event to RetentionPurgeHandler when this task runs.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.Task;
import com.tortaro.azelf.core.Application;

/**
 * Registers the handler that purges documents past retention.
 */
public class RetentionEventRegistrar implements Task {

    @Override
    public void execute() {
        // Passes the handler class, not an instance.
        Application.registerHandler(AppEventCode.PURGE_DOCUMENTS_PAST_RETENTION, RetentionPurgeHandler.class);
    }
}
