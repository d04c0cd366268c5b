/*
 * Pairs the last UI tick time before a stall with a dump of all threads taken when the stall was
 * noticed; the array is stored and returned as given.
 */
package com.tortaro.security;

import java.lang.management.ThreadInfo;

public class HangSnapshot {

    private final long timestamp;
    private final ThreadInfo[] threads;

    public HangSnapshot(long timestamp, ThreadInfo[] threads) {
        this.timestamp = timestamp;
        this.threads = threads;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ThreadInfo[] getThreads() {
        return threads;
    }

}
