/*
 * Wraps a sequence of MeetingEvent objects as an XML log element whose mt children appear inline,
 * with no wrapping list element. Equality and hashing are delegated to the held Iterable, so two
 * logs are equal only when that Iterable's own equals says so.
 */
package com.tortaro.anywherepad.xml;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import com.tortaro.anywherepad.marker.Marker;

@Root(name = "log")
public class MeetingEventLog implements Marker {

	private final Iterable<MeetingEvent> meetingEvents;

	public MeetingEventLog(Iterable<MeetingEvent> meetingEvents) {
		super();
		// Stores the Iterable without copying it, so the log reflects later changes to it.
		this.meetingEvents = meetingEvents;
	}

	@ElementList(inline = true)
	public Iterable<MeetingEvent> getMeetingEvents() {
		return meetingEvents;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null sequence hashes to 31 (31 * 1 + 0).
		result = prime * result + ((meetingEvents == null) ? 0 : meetingEvents.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MeetingEventLog other = (MeetingEventLog) obj;
		if (meetingEvents == null) {
			if (other.meetingEvents != null) {
				return false;
			}
		} else if (!meetingEvents.equals(other.meetingEvents)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MeetingEventLogBo [meetingEvents=");
		builder.append(meetingEvents);
		builder.append("]");
		return builder.toString();
	}

}
