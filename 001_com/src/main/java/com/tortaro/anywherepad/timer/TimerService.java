package com.tortaro.anywherepad.timer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The viewer's keeper of agenda timers that TimerMenu persists. Timers are identified by their
 * title (the agenda id); each holds the start offset and the elapsed time last given for it.
 */
public class TimerService {

	private final Map<String, long[]> timers = new LinkedHashMap<>();

	public synchronized void updateTimer(String timerName, long start, long time) {
		timers.put(timerName, new long[] { start, time });
	}

	public synchronized void removeTimer(String timerName) {
		timers.remove(timerName);
	}

	public synchronized void clearTimers() {
		timers.clear();
	}
}
