/*
 * Dispatches messages arriving on an outgoing file-client connection to the handlers for the
 * start, data and end phases of a file transfer. The lookup table is keyed by the message code's
 * decimal string and filled once when the class loads. processMessage builds a fresh handler for
 * each message through its (int, Object, OutgoingFileClientConnection) constructor and runs it on
 * the caller's thread. The handlers for one transfer therefore run in the order their messages are
 * processed. Decryption uses the AES cipher of the meeting client behind this connection.
 */
package com.tortaro.anywherepad.network.file.response;

import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.constants.NetMessageCode;
import com.tortaro.anywherepad.network.file.OutgoingFileClientConnection;
import com.tortaro.anywherepad.network.file.response.handler.MeetingFileTransferDataResponseHandler;
import com.tortaro.anywherepad.network.file.response.handler.MeetingFileTransferEndResponseHandler;
import com.tortaro.anywherepad.network.file.response.handler.MeetingFileTransferStartResponseHandler;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class IncomingFileResponseProcessor extends NetMessageProcessor {

  private OutgoingFileClientConnection client;

  private static Map<String, Class<? extends IncomingFileResponseHandler>> responseHandlers
    = new HashMap<String, Class<? extends IncomingFileResponseHandler>>();

  static {
    responseHandlers.put(String.valueOf(NetMessageCode.AZSEND_FILE_START),
    		MeetingFileTransferStartResponseHandler.class);
    responseHandlers.put(String.valueOf(NetMessageCode.AZSEND_FILE_DATA),
    		MeetingFileTransferDataResponseHandler.class);
    responseHandlers.put(String.valueOf(NetMessageCode.AZSEND_FILE_END),
    		MeetingFileTransferEndResponseHandler.class);
  }

  public IncomingFileResponseProcessor(SocketConnection socketConnection,
      OutgoingFileClientConnection client) {
    super(socketConnection);
    this.client = client;
  }

  @SuppressWarnings("unchecked")
  protected void processMessage(NetMessage message) throws Exception {
    try {
      int key = message.getMessageCode();
      Object payload = message.getPayload();
      // finds respective response handlers from the map, instantiates it and
      // runs it
      Class<?> responseHandlerClass = responseHandlers.get(String.valueOf(key));
      Constructor cons = responseHandlerClass.getConstructor(new Class[] {
          int.class, Object.class, OutgoingFileClientConnection.class });
      // A ClassCastException here or inside the handler's run is caught below. Other exceptions,
      // including reflection failures, leave processMessage.
      Runnable responseHandler = (Runnable) cons
          .newInstance(key, payload, client);

      responseHandler.run();
    } catch (ClassCastException cce) {
      // class cast exceptions, e.g. from a response handler receiving a payload
      // of an unexpected type, are logged and ignored
      getLogger().info("Classcast Exception ignored, Message: " + message, cce);
    }
  }

  @Override
  public void stop() {
    try {
      // The isClosed check skips a client a handler has already closed, for example after the end
      // handler's close(true). The flag passed is whatever the client reports through
      // shouldBeClosed.
      if (!client.isClosed()) {
        client.close(client.shouldBeClosed());
      }
    } catch (IOException e) {
      getLogger().info("Error in closing client", e);
    }
  }

  protected boolean isActive() {
    return (true);
  }

  protected String getClientInfo() {
    return client.toString();
  }

  @Override
  public CryptoCipher getDecryptCipher() {
    return client.getMeetingClient().getClientAESCrypto();
  }
}
