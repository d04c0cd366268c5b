package com.tortaro.anywherepad.meeting.host;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This thread has to speak up to client to make sure they are active. No reply
 * from client for 3 times causes a forced disconnect
 * 
 */
public class PingSpeaker extends Thread {
    private final ServerManager host;
    private final Logger        log = LoggerFactory.getLogger(getClass());

    public PingSpeaker(final ServerManager server) {
        super("PING_SPEAKER");
        this.host = server;
    }

    @Override
    public void run() {
        // Each cycle sends an ack to the selected client and bumps the host's pending count. It
        // waits 5 s and disconnects if the count is 3 or more, then idles another 5 s.
        while (true) {
            try {
                final IncomingClient client = this.host.getSelectedClient();
                if ((client != null) && (!client.isClosing())) {
                    client.sendAck();
                    this.host.incrementPendingOps();
                    Thread.sleep(5000);
                    if (this.host.getPendingOps() >= 3) {
                        client.disconnect(false);
                    }
                }
                Thread.sleep(5000);
            } catch (final Exception e) {
                this.log.info("Thread is interrupted", e);
                break;
            }
        }
    }
}
