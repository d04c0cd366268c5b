/*
 * Pairs a thread with a caller-supplied owner name; both are fixed at construction.
 */
package com.tortaro.anywherepad.database;

class LockHolder {
    private final Thread owner;
    private final String ownerName;


    public LockHolder(Thread thread, String ownerName) {
        this.owner = thread;
        this.ownerName = ownerName;
    }
}
