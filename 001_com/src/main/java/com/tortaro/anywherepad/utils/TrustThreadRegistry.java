/*
 * Tracks threads allowed one pass past a previously refused certificate chain;
 * CertificateTrustManager checks the current thread and consumes its entry. A single background
 * thread removes dead threads every 10 seconds, and every list access is synchronized on the
 * registry.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.app.NamedThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registry for Threads that might ask the user to accept a Certificate.
 */
public class TrustThreadRegistry {

    private final List<Thread> trustThreads;
    /**
     * Started with the registry; the first cleanup runs 10 seconds after construction.
     */
    private final ScheduledExecutorService cleaner = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Trust Thread Cleaner"));

    /**
     * Use {@link #getInstance()}
     */
    TrustThreadRegistry() {
        this.trustThreads = new ArrayList<>();
        this.scheduleCleanup();
    }

    public static TrustThreadRegistry getInstance() {
        return RegistryHolder.instance;
    }

    private void scheduleCleanup() {
        this.cleaner.scheduleWithFixedDelay(this::removeDeadThreads, 10, 10, TimeUnit.SECONDS);
    }

    private synchronized void removeDeadThreads() {
        this.trustThreads.removeIf(thread -> !thread.isAlive());
    }

    /**
     * Duplicates are kept and remove drops one occurrence, so a thread registered twice keeps an
     * entry after one unregister.
     */
    public synchronized void register(Thread thread) {
        this.trustThreads.add(thread);
    }

    public synchronized void unregister(Thread thread) {
        this.trustThreads.remove(thread);
    }

    public synchronized boolean isCurrentThreadRegistered() {
        return this.trustThreads.contains(this.currentThread());
    }

    public synchronized void unregisterCurrent() {
        this.trustThreads.remove(this.currentThread());
    }

    private Thread currentThread() {
        return Thread.currentThread();
    }
}
