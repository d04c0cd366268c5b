/*
 * Names each pool thread MESSAGE_PROC_POOL followed directly by the participant's simple class
 * name, read when the thread is made, so a null participant then throws.
 */
package com.tortaro.anywherepad.meeting.host.handler;

import java.util.concurrent.ThreadFactory;

class MessageThreadFactory implements ThreadFactory {
    final RequestDispatcher dispatcher;

    MessageThreadFactory(final RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "MESSAGE_PROC_POOL" + this.dispatcher.participant.getClass().getSimpleName());
    }
}
