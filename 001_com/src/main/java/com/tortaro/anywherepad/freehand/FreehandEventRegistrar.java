/*
 * When run as a task, registers ErasedStatusHandler with the application as the handler for the
 * UPDATE_ERASED_STATUS event.
 */
package com.tortaro.anywherepad.freehand;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.annotation.event.ErasedStatusHandler;
import com.tortaro.azelf.core.Application;

public class FreehandEventRegistrar implements Task{
    @Override
    public void execute() {
        Application.registerHandler(FreehandEvent.UPDATE_ERASED_STATUS, ErasedStatusHandler.class);
    }
}
