package com.tortaro.annotation.event.note;

import com.tortaro.annotation.event.AppEventListener;

/**
 * Listener for note events.
 */
public interface NoteListener extends AppEventListener {
	/**
	 * Handler for note add events.
	 * @param evt the event to handle.
	 */
	public void onNoteAdd(MeetingStateEvent evt);

	/**
	 * Handler for note edit events.
	 * @param evt the event to handle.
	 */
	public void onNoteEdit(MeetingStateEvent evt);

	/**
	 * Handler for note move events.
	 * @param evt the event to handle.
	 */
	public void onNoteMove(MeetingStateEvent evt);

	/**
	 * Handler for note resize events.
	 * @param evt the event to handle.
	 */
	public void onNoteResize(MeetingStateEvent evt);

	/**
	 * Handler for note hide events.
	 * @param evt the event to handle.
	 */
	public void onNoteHide(MeetingStateEvent evt);

	/**
	 * Handler for note show events.
	 * @param evt the event to handle.
	 */
	public void onNoteShow(MeetingStateEvent evt);

	/**
	 * Handler for note delete events.
	 * @param evt the event to handle.
	 */
	public void onNoteDelete(MeetingStateEvent evt);
}
