/*
 * Base for handlers of requests that arrive on a file-server client connection. It keeps that
 * connection and a logger named after the concrete subclass, and processMessage passes the code
 * and payload straight on to the subclass's processRequest.
 */
package com.tortaro.anywherepad.network.file.request;

import com.tortaro.anywherepad.network.file.IncomingFileClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IncomingFileRequestHandler extends NetMessageHandler {
  private final IncomingFileClientConnection client;

  private final Log logger;

  public IncomingFileRequestHandler(int netMessageCode, Object request,
      IncomingFileClientConnection client) {
    super(netMessageCode, request);
    this.client = client;
    // each time a handler is initialized for some request it will fetch the
    // logger itself
    logger = LogFactory.getLog(getClass());
  }

  public void processMessage(int netMessageCode, Object request) {
    processRequest(netMessageCode, request);
  }

  /**
   * Subclasses do their work here, reaching the connection through getClient and logging through
   * getLogger.
   */
  protected abstract void processRequest(int netMessageCode, Object request);

  protected final IncomingFileClientConnection getClient() {
    return client;
  }

  protected Log getLogger() {
    return logger;
  }
}
