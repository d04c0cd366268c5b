/*
 * Base for handlers of messages from the host: processMessage passes the code and payload
 * unchanged to processResponse, which each subclass implements, and the two getters give
 * subclasses the owning connection and a logger.
 */
package com.tortaro.anywherepad.network.client.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IncomingResponseHandler extends NetMessageHandler {
    private final OutgoingClientConnection client;
    private final Log logger;
    public IncomingResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response);
        this.client = client;
        // getClass returns the concrete subclass, so each log line carries the name of the handler
        // that wrote it.
        logger = LogFactory.getLog(getClass());
    }
    
    @Override
    public void processMessage(int netMessageCode, Object message) {
        processResponse(netMessageCode, message);
    }
    
    protected abstract void processResponse(int netMessageCode, Object message);

    protected final OutgoingClientConnection getClient() {
        return client;
    }

    protected Log getLogger() {
        return logger;
    }
}
