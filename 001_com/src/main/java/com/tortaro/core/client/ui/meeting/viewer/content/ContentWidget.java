package com.tortaro.core.client.ui.meeting.viewer.content;

/**
 * A widget that shows content under the viewer and takes the focus back when the viewer is left
 * (MeetingLeaver.returnToPad); for any other screen under the viewer the main menu is opened.
 */
public interface ContentWidget {
}
