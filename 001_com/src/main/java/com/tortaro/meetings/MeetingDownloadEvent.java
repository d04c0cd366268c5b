package com.tortaro.meetings;

import com.tortaro.anywherepad.meeting.Meeting;
import com.tortaro.anywherepad.utils.TriState;
import com.tortaro.azelf.event.data.EventData;

public class MeetingDownloadEvent extends EventData {
	private static final long serialVersionUID = -38001841794327873L;
	
	private final Meeting meeting;
	
	private final TriState mode;
	
	private final boolean silent;
	
	/**
	 * This is the only mutable field. It stays null until setTask is called.
	 */
	private MeetingTask task;
	
	/**
	 * Defaults to CONDITIONAL mode and a non-silent event.
	 */
	public MeetingDownloadEvent(Meeting meeting) {
		this(meeting, TriState.CONDITIONAL);
	}
	
	public MeetingDownloadEvent(Meeting meeting, TriState mode) {
		this(meeting, mode, false);
	}
	
	/**
	 * The meeting, mode and silent flag are fixed once the event is built.
	 */
	public MeetingDownloadEvent(Meeting meeting, TriState mode, boolean silent) {
		this.meeting = meeting;
		this.mode = mode;
		this.silent = silent;
	}
	
	public Meeting getMeeting() {
		return meeting;
	}
	
	public void setTask(MeetingTask task) {
		this.task = task;
	}
	
	public MeetingTask getTask() {
		return task;
	}
	
	public TriState getMode() {
		return mode;
	}

	public boolean isSilent() {
		return silent;
	}
}
