/*
 * Base for handlers of responses arriving on an outgoing file-client connection, the downloading
 * side. It holds that connection and a logger named after the concrete subclass, and
 * processMessage forwards straight to processResponse.
 */
package com.tortaro.anywherepad.network.file.response;

import com.tortaro.anywherepad.network.file.OutgoingFileClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IncomingFileResponseHandler extends NetMessageHandler {

  private final OutgoingFileClientConnection client;

  private final Log logger;

  public IncomingFileResponseHandler(int netMessageCode, Object response,
      OutgoingFileClientConnection client) {
    super(netMessageCode, response);
    this.client = client;
    // each time a handler is initialized for some response it will fetch the
    // logger itself
    logger = LogFactory.getLog(getClass());
  }

  public void processMessage(int netMessageCode, Object response) {
    processResponse(netMessageCode, response);
  }

  /**
   * Implementations reach the connection through getClient, which is final, so subclasses cannot
   * replace it.
   */
  protected abstract void processResponse(int netMessageCode, Object response);

  protected final OutgoingFileClientConnection getClient() {
    return client;
  }

  protected Log getLogger() {
    return logger;
  }
}
