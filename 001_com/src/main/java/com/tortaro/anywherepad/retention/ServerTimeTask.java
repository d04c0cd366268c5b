/*
 * Network task that asks the document server for its current time in epoch milliseconds and
 * returns it as a Date. ServerTimeThread submits it and waits for the result.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.DmsConnector;

import java.util.Date;

class ServerTimeTask extends NetworkTask {

    final ServerTimeThread owner;

    ServerTimeTask(ServerTimeThread thread) {
        super();
        owner = thread;
    }

    public Date currentTime() {
        long serverTime = DmsConnector.getCurrentServerTime();
        return new Date(serverTime);
    }

    @Override
    public Object call() {
        return currentTime();
    }

}
