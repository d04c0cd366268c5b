/*
 * Declares no members; it is visible only inside the meeting3 package.
 */
package com.tortaro.anywherepad.meeting3;

class MeetingOccurrenceHolder {
}
