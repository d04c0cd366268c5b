/*
 * Event codes for announcement handling; AnnouncementModule binds each of the six codes to a
 * handler class.
 */
package com.tortaro.anywherepad.announcement;

import com.tortaro.azelf.core.IEventCode;

public enum AnnouncementEvent implements IEventCode{
	UPDATE_ANNOUNCEMENT_BADGE,
	DISPLAY_ANNOUNCEMENTS,
    GET_ANNOUNCEMENTS_FROM_PORTAL, 
    UPDATE_PORTAL_ANNOUNCEMENT_TO_DEVICE_DB, 
    REFRESH_ANNOUNCEMENTS_READ_DATE, 
    GET_ANNOUNCEMENTS_FROM_DB
}
