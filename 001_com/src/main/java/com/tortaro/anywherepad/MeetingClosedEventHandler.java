/*
 * Logs each meeting-closed logic event through a MeetingEventLogger. It unpacks a
 * MeetingClosedEventData and passes its four values on unchanged.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import java.sql.SQLException;
import java.time.Instant;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingClosedEventHandler extends LogicEventHandler {
	private static final Logger log = LoggerFactory.getLogger(MeetingClosedEventHandler.class);
	
	private MeetingEventLogger eventLogger;
	
	public MeetingClosedEventHandler() {
		this(new MeetingEventLogger());
	}
	
	/**
	 * Accepts a supplied logger; the public constructor creates a default one.
	 */
	MeetingClosedEventHandler(MeetingEventLogger eventLogger) {
		this.eventLogger = eventLogger;
	}
	
	@Override
	public void handleEvent(LogicEvent event) {
		// Event data of any other type fails this cast with a ClassCastException.
		MeetingClosedEventData eventData = (MeetingClosedEventData) event.getEventData();
		try {
			handleMeetingClosed(eventData);
		} catch (SQLException e) {
			log.error("Could not handle meeting-closed event.", e);
		}
	}
	
	private void handleMeetingClosed(MeetingClosedEventData eventData) throws SQLException {
		UUID meetingId = eventData.getMeetingId();
		Instant closedAt = eventData.getClosedAt();
		boolean endedByHost = eventData.isEndedByHost();
		User server = eventData.getServer();
		
		// The trace message includes the closing time and the host flag, but not the meeting id.
		log.trace(String.format("Logging meeting closed with additional information: %s, %b.", closedAt, endedByHost));
		eventLogger.logMeetingClosed(meetingId, closedAt, endedByHost, server);
	}
}
