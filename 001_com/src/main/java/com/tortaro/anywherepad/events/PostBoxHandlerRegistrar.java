/*
 * Binds post-box event codes to their handler classes with the application when the task executes:
 * post-box start and stop, login start to start polling, logout stop to stop polling, and remote
 * wipe.
 */
package com.tortaro.anywherepad.events;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.events.postbox.handlers.PostBoxStartHandler;
import com.tortaro.anywherepad.events.postbox.handlers.PostBoxStopHandler;
import com.tortaro.anywherepad.events.postbox.handlers.StartPollingHandler;
import com.tortaro.anywherepad.events.postbox.handlers.StopPollingHandler;
import com.tortaro.anywherepad.task.wipe.RemoteWipeHandler;
import com.tortaro.azelf.core.Application;

/**
 * Task to register {@link IEventHandler} to respective {@link IEventCode} with
 * Application.
 * 
 *
 */
public class PostBoxHandlerRegistrar implements Task {

    @Override
    public void execute() {
        Application.registerHandler(PostBoxEventCode.POSTBOX_START, PostBoxStartHandler.class);
        Application.registerHandler(PostBoxEventCode.POSTBOX_STOP, PostBoxStopHandler.class);
        // Polling is tied to LOGIN_START and LOGOUT_STOP; the other login and logout codes get no
        // handler here.
        Application.registerHandler(PostBoxEventCode.LOGIN_START, StartPollingHandler.class);
        Application.registerHandler(PostBoxEventCode.LOGOUT_STOP, StopPollingHandler.class);
        registerWipeHandler();
    }
    
    private void registerWipeHandler() {
        Application.registerHandler(PostBoxEventCode.REMOTE_WIPE, RemoteWipeHandler.class);
    }
}
