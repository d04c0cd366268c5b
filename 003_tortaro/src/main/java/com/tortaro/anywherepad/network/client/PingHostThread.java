/*
 * Keeps the link to the host checked from the client side. Each pass sends a ping, raises the
 * client's ping counter and sleeps PING_INTERVAL milliseconds. When the counter reaches
 * PING_THRESHOLD, the thread closes the client. IncomingResponseProcessor resets the counter
 * whenever data arrives, so the thread only closes the client after the host has been silent for
 * long enough.
 */
package com.tortaro.anywherepad.network.client;

import com.tortaro.anywherepad.network.constants.NetworkConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PingHostThread extends Thread {
    private final OutgoingClientConnection client;
    private final Log logger;
    public PingHostThread(OutgoingClientConnection client) {
        super("PING_SERVER");
        this.client = client;
        logger = LogFactory.getLog(PingHostThread.class);
    }
    
    @Override
    public void run() {
        try {
            // A do-while runs its body before the first check, so at least one ping is sent even
            // if the counter already stands at the threshold.
            do {
                client.sendPing();
                client.incPingCounter();
                Thread.sleep(NetworkConstants.PING_INTERVAL);
            } while (client.getPingCounter() < NetworkConstants.PING_THRESHOLD);
            logger.error("Exceeded ping threshold. did not receive enough pings from host. disconnecting...");
            client.close(false);
        } catch (InterruptedException e) {
        } catch (Exception e) {
            logger.info("Ping server thread stopped.", e);
        }
    }
}
