/*
 * Thread factory for pools that gives each thread a numbered name, a fixed priority and a daemon
 * flag. Every thread it creates is a LoggingThread, so uncaught errors are logged.
 */
package com.tortaro.app;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates named threads for use in thread pools.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final ThreadGroup group;
    /**
     * Counter shared by all newThread calls. getAndIncrement keeps numbers unique across threads
     * that call it at the same time, and numbering starts at 1.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;
    private final boolean daemon;

    /**
     * Creates a thread factory with the specified name for threads in the pool.
     * 
     * @param poolName
     */
    public NamedThreadFactory(String poolName) {
        this(poolName, Thread.NORM_PRIORITY);
    }

    public NamedThreadFactory(String poolName, int priority) {
        this(poolName, priority, false);
    }

    public NamedThreadFactory(String poolName, int priority, boolean daemon) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // For a pool named "io", threads are named "pool-io-thread-1", "pool-io-thread-2", and so
        // on.
        namePrefix = "pool-" + poolName + "-thread-";
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new LoggingThread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        t.setDaemon(daemon);
        // Thread.setPriority rejects values outside MIN_PRIORITY..MAX_PRIORITY with an
        // IllegalArgumentException.
        t.setPriority(priority);
        return t;
    }

}
