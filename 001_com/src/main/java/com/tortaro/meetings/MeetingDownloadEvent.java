/*
 * Carries a meeting to download together with a TriState2 mode and a silent flag. The constructors
 * chain, defaulting to CONDITIONAL and not silent. The task is the only field that can change, and
 * it is attached after construction through setTask.
 */
package com.tortaro.meetings;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.TriState2;
import com.tortaro.azelf.event.data.EventData;

public class MeetingDownloadEvent extends EventData {
	private static final long serialVersionUID = -38001841794327873L;
	
	private final RemoteMeetingDetails meeting;
	
	private final TriState2 mode;
	
	private final boolean silent;
	
	/**
	 * Null until setTask is called.
	 */
	private MeetingTask task;
	
	public MeetingDownloadEvent(RemoteMeetingDetails meeting) {
		this(meeting, TriState2.CONDITIONAL);
	}
	
	public MeetingDownloadEvent(RemoteMeetingDetails meeting, TriState2 mode) {
		this(meeting, mode, false);
	}
	
	public MeetingDownloadEvent(RemoteMeetingDetails meeting, TriState2 mode, boolean silent) {
		this.meeting = meeting;
		this.mode = mode;
		this.silent = silent;
	}
	
	public RemoteMeetingDetails getMeeting() {
		return meeting;
	}
	
	public void setTask(MeetingTask task) {
		this.task = task;
	}
	
	public MeetingTask getTask() {
		return task;
	}
	
	public TriState2 getMode() {
		return mode;
	}

	public boolean isSilent() {
		return silent;
	}
}
