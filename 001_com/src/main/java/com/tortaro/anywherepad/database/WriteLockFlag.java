/*
 * Per-thread Boolean flag that reads false in each thread until set, backing WriteLockTracker.
 */
package com.tortaro.anywherepad.database;

final class WriteLockFlag extends ThreadLocal {
    protected Boolean defaultFlag() {
        return false;
    }

    @Override
    protected Object initialValue() {
        return defaultFlag();
    }
}
