/*
 * Fetches the server time on a background thread, so callers of getServerTime never wait on the
 * network.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.anywherepad.network.async.RequestSubmitter;

import java.util.Date;

class ServerTimeThread extends Thread {
    private static ServerTimeThread sharedInstance = null;
    private static Date lastServerTime;
    private Date fetchedTime;

    private ServerTimeThread(String name) {
        super(name);
    }

    /**
     * The first call starts a fetch and returns the last kept time, or the local clock if none
     * exists yet. A later call after the thread has ended keeps the fetched time and clears the
     * instance, so the next call starts a fresh fetch.
     */
    static Date getServerTime() {
        if (sharedInstance == null) {
            sharedInstance = new ServerTimeThread("RefreshTimeThread");
            sharedInstance.start();
        }

        if (!sharedInstance.isAlive()) {
            lastServerTime = sharedInstance.fetchedTime;
            sharedInstance = null;
            return lastServerTime;
        }

        if (lastServerTime != null)
            return lastServerTime;

        return new Date();
    }

    @Override
    public void run() {
        try {
            fetchedTime = (Date) RequestSubmitter.submit(new ServerTimeTask(this)).get();
            RetentionPurger.LOG.trace("Time fetched from server");
        } catch (Exception e) {
            // Any failure, including one from the future's get, falls back to the device clock, so
            // fetchedTime is set whenever the thread ends.
            RetentionPurger.LOG.warn("Something went wrong with retrieving the server time. Using local time.", e);
            fetchedTime = new Date();
            RetentionPurger.LOG.trace("Time fetched from user device.");
        }
    }
}
