package com.tortaro.anywherepad.timer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.tortaro.anywherepad.events2.MeetingEventHandler;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The viewer's keeper of agenda timers that TimerMenu persists. Timers are identified by their
 * title (the agenda id); each holds the end time and the elapsed time last given for it.
 * Each change also goes to the meeting over the open viewer's connection, in the messages the
 * other participants' AgendaTimerAction reads: 1700 {aid, dur, eps} starts a timer there
 * (ServerConnection.startAudio), 1702 {aid} resets it (ServerConnection.sendAudioId), 1701 pauses it.
 */
public class TimerService {

	private final Map<String, long[]> timers = new LinkedHashMap<>();

	/** The viewer data that holds this service (TimerMenu's meeting). */
	private final DocumentViewerData viewerData;

	public TimerService(DocumentViewerData viewerData) {
		this.viewerData = viewerData;
	}

	/**
	 * Registers a listener for the meeting's timer events (TimerEventHandler handles the
	 * ServerConnection events related to the timers): it goes to the connection of this viewer.
	 */
	public void addListener(MeetingEventHandler listener) {
		viewerData.getServerConnection().addListener(listener);
	}

	public synchronized void updateTimer(String timerName, long start, long time) {
		timers.put(timerName, new long[] { start, time });
		ServerConnection connection = connection();
		if (connection != null) {
			connection.startAudio(timerName, start, time);
		}
	}

	public synchronized void removeTimer(String timerName) {
		timers.remove(timerName);
		ServerConnection connection = connection();
		if (connection != null) {
			connection.sendAudioId(timerName);
		}
	}

	/**
	 * The pause (TimerMenu.flushTimers after onTimerPaused): 1701 names no timer (ServerConnection.sendUnmute);
	 * the meeting server, which keeps the timers it lists in 1704, tells the others which one paused and where.
	 */
	public synchronized void clearTimers() {
		timers.clear();
		ServerConnection connection = connection();
		if (connection != null) {
			connection.sendUnmute();
		}
	}

	/** The connection of the open viewer's meeting, or null when no viewer is open. */
	private static ServerConnection connection() {
		return SwtUtils.getViewer() == null || SwtUtils.getViewer().getViewerData() == null ? null
				: SwtUtils.getViewer().getViewerData().getServerConnection();
	}
}
