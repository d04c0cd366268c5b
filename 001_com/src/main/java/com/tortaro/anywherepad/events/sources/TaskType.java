/*
 * Identifies each kind of background task, returned by every subclass's getType.
 */
package com.tortaro.anywherepad.events.sources;

public enum TaskType {
	BRIEFCASE_AUTO_DOWNLOAD,
	MEETING_DOCS_AUTO_UPDATE,
	MEETING_INVITES,
	REMOTE_WIPE,
	ANNOUNCEMENT_AUTO_UPDATE,
	ACTION_ITEMS_AUTO_UPDATE,
	USER_DEVICE_SETTING
}
