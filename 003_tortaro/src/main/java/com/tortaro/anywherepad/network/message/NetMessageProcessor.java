/*
 * Runs a read loop over one socket connection. Each pass fetches the decrypt cipher from the
 * subclass, reads bytes and decodes them into a NetMessage for the subclass, sleeping 50 ms when
 * nothing was read. Subclasses supply liveness, processing, the cipher and a description for logs.
 * However the loop ends, stop closes the socket and clears the connection and deserializer, so an
 * instance can only run once.
 */
package com.tortaro.anywherepad.network.message;

import com.tortaro.anywherepad.network.conn.ConnectionObserver;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import flexjson.JSONDeserializer;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads messages from the socket connection and passes them to the
 * subclass for processing while the connection is active.
 * 
 *
 */
public abstract class NetMessageProcessor implements Runnable {

    private static final int PROCESS_MESSAGE_INTERVAL = 50;

    private final Log logger;

    private SocketConnection socketConnection;
    private JSONDeserializer<Map<String, Object>> deser;

    public NetMessageProcessor(SocketConnection socketConnection) {
        //reason why this has to be used here is to allow the logger to work
        //to the subclass
        this.socketConnection = socketConnection;
        logger = LogFactory.getLog(this.getClass());
        deser = new JSONDeserializer<Map<String, Object>>();
    }

    protected final Log getLogger() {
        return logger;
    }

    @Override
    public void run() {

        try {
            while (true) {

                // The decrypt cipher is fetched on every read, so a cipher change by the subclass
                // applies from the next read.
                byte[] data = getMessage(socketConnection);
                if (data != null) {
                    // getDataFromPacket can return null, and that null is still passed on, so
                    // processMessage must accept it.
                    NetMessage msg = NetMessage.getDataFromPacket(data, deser);
                    processMessage(msg);
                } else {
                    Thread.sleep(PROCESS_MESSAGE_INTERVAL);
                }

                // isActive is checked after each pass, so at least one read happens even if the
                // connection starts inactive.
                if (!isActive()) {
                    break;
                }
            }

            // Only the isActive exit reaches this; an interrupt ends the loop without logging and
            // other exceptions are logged below.
            logger.error("No more ping reply. " + getClientInfo());
            return;
        } catch (InterruptedException e) {
        } catch (Exception e) {
            logger.error("Error encountered during socket input processing. " + getClientInfo(), e);
        } finally {
            // Runs on every exit path, including after the return above.
            stop();
        }
    }


    protected void setConnectionObserver(ConnectionObserver connObserver) {

        if (socketConnection != null) {
            socketConnection.setObserver(connObserver);
        }

    }


    protected abstract boolean isActive();

    protected abstract void processMessage(NetMessage message) throws Exception;

    protected abstract CryptoCipher getDecryptCipher();

    protected abstract String getClientInfo();


    protected byte[] getMessage(final SocketConnection socketConnection) throws Exception {
        return socketConnection.read(getDecryptCipher());
    }


    /**
     * Safe to call again: the fields are nulled in finally even if close fails, so a second call
     * skips the close.
     */
    public void stop() {

        try {
            if (socketConnection != null) {
                socketConnection.close();
            }

        } catch (IOException e) {
            logger.info("Error in closing stream.", e);
        } finally {
            socketConnection = null;
            deser = null;
        }
    }

}
