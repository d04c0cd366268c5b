/*
 * Watches the SWT UI thread from a background thread. Each interval it posts a tick to the UI
 * thread and reports a thread dump when the tick has not advanced. watch carries the tick seen in
 * one round into the next. checkHang compares it with the current tick; a match means the UI
 * thread ran no posted tick in between. reportedHangs keeps each stalled tick value, so one hang
 * is reported once however long it lasts. Listeners run on the watchdog thread.
 */
package com.tortaro.security;

import com.tortaro.app.LoggingThread;
import com.tortaro.util.MiscUtils;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;

public class HangDetector {

    private final Thread watchdogThread;
    private final Display display;
    private final long checkIntervalMillis;

    /**
     * Written by the UI thread in tick and read by the watchdog thread, hence volatile; zero until
     * the first tick runs.
     */
    private volatile long lastTick;
    private final Set<Long> reportedHangs;
    private final List<Consumer<HangSnapshot>> listeners;

    public HangDetector(Display display, long checkIntervalMillis) {
        this.display = display;
        this.checkIntervalMillis = checkIntervalMillis;
        this.watchdogThread = new LoggingThread(this::watch, "SWT Hang Check");
        this.listeners = new ArrayList<>();
        this.reportedHangs = new HashSet<>();
    }

    public void addListener(Consumer<HangSnapshot> listener) {
        listeners.add(Objects.requireNonNull(listener));
    }

    public void start() {
        watchdogThread.start();
    }

    private void watch() {
        // Starts at -1 so the first round cannot match lastTick and only posts a tick.
        long tickSnapshot = -1;
        while (true) {
            tickSnapshot = checkHang(tickSnapshot);
            MiscUtils.sleepMillis(checkIntervalMillis);
        }
    }

    long checkHang(long prevTick) {
        // Example: round one reads lastTick 1000 and posts a tick; if the UI thread stalls, round
        // two sees 1000 again and reports it, and round three finds 1000 already in the set and
        // stays silent.
        if (prevTick == lastTick && reportedHangs.add(lastTick)) {
            HangSnapshot snapshot = new HangSnapshot(lastTick,
                    ManagementFactory.getThreadMXBean().dumpAllThreads(true, true));
            listeners.forEach(l -> l.accept(snapshot));
        }
        // The tick is read before posting, so the next round compares against the value from
        // before this round's tick could run.
        long tickBefore = lastTick;
        display.asyncExec(this::tick);
        return tickBefore;
    }

    private void tick() {
        lastTick = System.currentTimeMillis();
    }

}
