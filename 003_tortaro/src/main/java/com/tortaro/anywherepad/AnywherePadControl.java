package com.tortaro.anywherepad;

import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class will be used for controlling any type of events to be used on the AnywherePad
 * 
 */
public class AnywherePadControl {
	public static final String EVENT_THREAD = "AWT-EventQueue-0";
	
	final public static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	public static final String RUNNABLE = "RUNNABLE";
	
	/**
	 * Waits on the AWT event thread, then runs the task on the calling thread.
	 */
	public static synchronized void callAfterAllEvents(Runnable runnadble){		
		Set<Thread> th = Thread.getAllStackTraces().keySet();		
		for (Thread t:th) {
			// Only the thread with this exact name is watched; if none exists, the loop ends and
			// the task never runs.
			if (!t.getName().equals(EVENT_THREAD)) continue;
			// Busy-waits while the event thread is RUNNABLE, holding the class lock and a CPU core
			// until it blocks or waits; on the event thread itself the task runs at once.
			while (t != Thread.currentThread() && t.getState().name().equals(RUNNABLE)) {
			}
			runnadble.run();
			break;
		}	    
	}
	
	/**
	 * Waits on the AWT event thread, then schedules the task on the executor.
	 */
	public static synchronized void callScheduleAfterAllEvents(Runnable runnadble){		
		Set<Thread> th = Thread.getAllStackTraces().keySet();		
		for (Thread t:th) {
			if (!t.getName().equals(EVENT_THREAD)) continue;
			while (t != Thread.currentThread() && t.getState().name().equals(RUNNABLE)) {
			}
			// A zero delay still hands the task to the single executor thread, so tasks run one at
			// a time in submission order.
			executor.schedule(runnadble, 0, TimeUnit.MILLISECONDS);
			break;
		}	    
	}
}
