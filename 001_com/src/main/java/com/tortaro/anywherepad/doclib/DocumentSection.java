/*
 * Single marker under which the list groups all library items.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.meetingcalendar.SearchMarker;

public enum DocumentSection implements SearchMarker {
	ALL_FILES;
}
