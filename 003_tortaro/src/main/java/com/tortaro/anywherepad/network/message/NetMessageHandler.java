/*
 * Base for a Runnable that processes one message code and payload, fixed at construction, by
 * calling processMessage on whichever thread runs it.
 */
package com.tortaro.anywherepad.network.message;

public abstract class NetMessageHandler implements Runnable {

    private final int netMessageCode;
    private final Object message;

    public NetMessageHandler(final int netMessageCode, final Object message) {
        this.netMessageCode = netMessageCode;
        this.message = message;
    }

    @Override
    public void run() {
        processMessage(netMessageCode, message);
    }

    public abstract void processMessage(int netMessageCode, Object message);

}
