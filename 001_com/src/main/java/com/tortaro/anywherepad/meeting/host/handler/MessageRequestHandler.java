/*
 * Base for handlers built per incoming message: it holds the sending participant and a logger
 * named after the concrete subclass, and routes handle to the subclass's process.
 */
package com.tortaro.anywherepad.meeting.host.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.net.message.MessageHandler2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MessageRequestHandler extends MessageHandler2 {
    private final IncomingClient participant;
    private final Logger         log;

    public MessageRequestHandler(int messageCode, Object messageObject, IncomingClient participant) {
        super(messageCode, messageObject);
        this.participant = participant;
        log = LoggerFactory.getLogger(this.getClass());
    }

    @Override
    public final void handle(int messageCode, Object messageObject) {
        process(messageCode, messageObject);
    }

    protected abstract void process(int messageCode, Object messageObject);

    protected final IncomingClient getParticipant() {
        return participant;
    }

    protected final Logger getLog() {
        return log;
    }
}
