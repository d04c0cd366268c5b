/*
 * Wraps a JDBC connection so that its first close also releases the write lock through
 * WriteLockTracker, while later closes only log a warning naming both callers. Busy commits are
 * retried, and isClosed answers from a local flag.
 */
package com.tortaro.anywherepad.database;

import com.tortaro.ConnectionWrapper;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the caller which requested an instance of this object to
 * be closed, and then releases the write lock for WinPad.
 */
class LockTrackingConnection extends ConnectionWrapper {
    
    private static final Logger log = LoggerFactory.getLogger(LockTrackingConnection.class);
    
    /**
     * Whether the write lock has already been released by a close.
     */
    private boolean locked = false;
    
    /**
     * Diagnostics to tie the close issuer & close signaller.
     */
    private StackTraceElement lockTrace;
    
    /**
     * Our own closed flag.
     */
    private boolean closed = false;
    
    LockTrackingConnection(Connection con) {
        super(con);
    }

    @Override
    public void close() {
        super.close();
        closed = true;
        // locked becomes true once the first close has released the write lock, so each later
        // close takes this branch and only warns.
        if (locked) {
            if (log.isWarnEnabled()) {
                StackTraceElement callerStackTrace = callerStackTrace();
                log.warn(String.format("%s closed %s" 
                        + " which had already released the write-lock on first"
                        + " close by %s.",
                        callerStackTrace, this, lockTrace));
            }
        } else {
            WriteLockTracker.releaseWriteLock();
            locked = true;
            if (log.isWarnEnabled()) {
                // The releasing caller is captured only when warnings are enabled; otherwise a
                // later warning shows null for it.
                lockTrace = callerStackTrace();
            }
        }
    }

    /**
     * Commits, retrying for as long as the database is still locked.
     */
    @Override
    @SneakyThrows
    public void commit() {
        boolean commited = false;
        while (!commited) {
            // A busy failure clears the flag and commits again at once; any other SQLException is
            // rethrown, passed unchecked through SneakyThrows.
            commited = true;
            try {
                super.commit();
            } catch (SQLException ex) {
                if (QueryStatement.isBusy(ex)) {
                    commited = false;
                    log.warn("DB is still locked, attempting to commit these changes again.", ex);
                    continue;
                }
                throw ex;
            }
        }
    }

    @Override
    public boolean isClosed() {
        // The delegate is asked only so that a mismatch can be logged; the answer always comes
        // from the local flag that close sets.
        if (log.isWarnEnabled()) {
            Boolean delegateState = null;
            try {
                delegateState = getDelegate().isClosed();
            } catch (SQLException ex) {
                log.warn("Could not verify if our closed flag and " 
                        + "the delegate's are consistent.", ex);
            }
            if (delegateState != null 
                    && closed != delegateState) {
                log.warn(String.format("Our closed flag is %b but delegate's"
                        + " is %b.", closed, delegateState));
            }
        }
        return closed;
    }
    
    /**
     * Scans from index 1 for the first frame whose class differs from this object's runtime class,
     * giving the code that called into the wrapper; null when none differs.
     */
    private StackTraceElement callerStackTrace() {
        StackTraceElement[] fullTrace = Thread.currentThread().getStackTrace();
        String selfClassName = getClass().getName();
        for (int i = 1; i < fullTrace.length; i++) {
            StackTraceElement element = fullTrace[i];
            if (!element.getClassName().equals(selfClassName)) {
                return element;
            }
        }
        return null;
    }
}
