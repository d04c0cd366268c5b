package com.tortaro.annotation.event.note;

import com.tortaro.annotation.event.TypedEvent;

/**
 * A change to a note, told to the NoteListeners; the type selects the listener method.
 */
public class MeetingStateEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;

	public MeetingStateEvent(Object source, int type) {
		super(source, type);
	}
}
