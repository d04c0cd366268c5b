/*
 * Callbacks for meeting state changes, one for each MeetingStateEvent type code: screen sharing,
 * losing the host, the meeting ending, and which view is shown.
 */
package com.tortaro.owlpad.event.meeting;

import com.tortaro.owlpad.event.PadEventListener;

public interface MeetingStateEventListener extends PadEventListener {
	public void onScreenShareStart(MeetingStateEvent e);
	public void onScreenShareStop(MeetingStateEvent e);
	public void onHostDisconnected(MeetingStateEvent e);
	public void onMeetingEnd(MeetingStateEvent e);
	public void onLocalViewShow(MeetingStateEvent e);
	public void onSharedViewShow(MeetingStateEvent e);
	public void onLibraryViewShow(MeetingStateEvent e);
}
