/*
 * Dispatches decoded messages from a connected file client to request handlers. A static table
 * maps each message code, written as its decimal string, to a handler class and is filled once
 * when the class loads. processMessage looks that class up, builds it through its (int, Object,
 * IncomingFileClientConnection) constructor and runs it on the calling thread. Every handler gets
 * the same client connection, so any of them can close it. stop closes that client, and decryption
 * uses the cipher currently held by the client's file server.
 */
package com.tortaro.anywherepad.network.file.request;

import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.constants.NetMessageCode;
import com.tortaro.anywherepad.network.file.IncomingFileClientConnection;
import com.tortaro.anywherepad.network.file.request.handler.MeetingFileDownloadCancelRequestHandler;
import com.tortaro.anywherepad.network.file.request.handler.MeetingFileRequestHandler;
import com.tortaro.anywherepad.network.file.request.handler.P2PPeerDownloadCompleteFileRequestHandler;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class IncomingFileRequestProcessor extends NetMessageProcessor {

  private IncomingFileClientConnection client;

  /**
   * Keys are String.valueOf of the int code, so each lookup must convert the same way: code 5 is
   * stored and found as "5".
   */
  private static Map<String, Class<? extends IncomingFileRequestHandler>> requestHandlers = new HashMap<String, Class<? extends IncomingFileRequestHandler>>();

  static {
    requestHandlers.put(String.valueOf(NetMessageCode.AZREQ_MEETING_FILES), MeetingFileRequestHandler.class);
    requestHandlers.put(String.valueOf(NetMessageCode.AZDOWNLOAD_CANCEL), MeetingFileDownloadCancelRequestHandler.class);
    requestHandlers.put(String.valueOf(NetMessageCode.AZP2P_PEER_DOWNLOAD_COMPLETE), P2PPeerDownloadCompleteFileRequestHandler.class);
  }

  public IncomingFileRequestProcessor(SocketConnection socketConnection,
      IncomingFileClientConnection client) {
    super(socketConnection);
    this.client = client;
  }

  @SuppressWarnings("unchecked")
  protected void processMessage(NetMessage message) throws Exception {
    try {
      int key = message.getMessageCode();
      Object payload = message.getPayload();
      // finds respective request handlers from the map, instantiates it and runs
      // it
      Class<?> requestHandlerClass = requestHandlers.get(String.valueOf(key));
      // Each class in the table needs a public constructor with exactly this parameter list, or
      // getConstructor throws NoSuchMethodException, which leaves processMessage uncaught.
      Constructor cons = requestHandlerClass.getConstructor(
          new Class[] { int.class, Object.class, IncomingFileClientConnection.class });
      Runnable responseHandler = (Runnable) cons.newInstance(key, payload, client);
      responseHandler.run();
    } catch (ClassCastException cce) {
      // class cast exceptions, e.g. from a request handler receiving a payload
      // of an unexpected type, are logged and ignored
      getLogger().info("Classcast Exception ignored, Message: " + message, cce);
    }
  }

  @Override
  public void stop() {
    try {
      // Passes false, whereas the cancel and download-complete handlers close the same client with
      // true.
      client.close(false);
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
    return client.getFileServerHandler().getCurrentCryptoCipher();
  }
}
