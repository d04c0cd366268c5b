package com.tortaro.annotation.event;

import com.tortaro.annotation.event.note.MeetingStateEvent;

/**
 * Convenience class to dispatch meeting state event in separate thread.
 */
class EventDispatchThread extends Thread {
    /**
     * Set once in the constructor and only read in run.
     */
    final MeetingStateEvent event;
    final EventBus bus;

    /**
     * Creates new EventDispatchThread with name to run the given {@code event} and {@code bus}.
     * 
     * @param bus EventBus object
     * @param name thread name
     * @param event meeting state event
     */
    EventDispatchThread(EventBus bus, String name, MeetingStateEvent event) {
        // Every meeting state dispatch passes the same name, so several live threads can share it.
        super(name);

        this.bus = bus;
        this.event = event;
    }

    /**
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // An exception from a listener ends only this thread and never reaches the caller of
        // dispatchMeetingStateEvent.
        bus.notifyMeetingStateListeners(event);
    }
}
