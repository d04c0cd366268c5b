/*
 * Maps attendance codes to statuses, each carrying a short code, a label supplier and an excused
 * flag; fromCode turns a stored code back into a status, and getLabel reads the label text each
 * time it is called.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

public enum AttendanceStatus {
	PRESENT("Pre", UiText.PARTICIPANT_ATTENDANCE_PRESENT, false),
	ABSENT("Abs", UiText.PARTICIPANT_ATTENDANCE_ABSENT, true),
	APOLOGIES("Apo", UiText.PARTICIPANT_ATTENDANCE_APOLOGIES, true),
	ATTENDING("Att", UiText.PARTICIPANT_ATTENDANCE_ATTENDING, false),
	TENTATIVE("Ten", UiText.PARTICIPANT_ATTENDANCE_TENTATIVE, false);
	private final String code;
	private final StringSupplier labelSupplier;
	private final boolean excused;

	private AttendanceStatus(String code, StringSupplier label, boolean excused) {
		this.code = code;
		this.labelSupplier = label;
		this.excused = excused;
	}

	public boolean isExcused() {
		return this.excused;
	}

	/** Whether the status is shown beside the attendee's name: the excused ones (isExcused). */
	public boolean isDisplayed() {
		return isExcused();
	}

	public String getLabel() {
		return labelSupplier.get();
	}

	/**
	 * Scans the values for an exact, case-sensitive match, so "pre" gives null while "Pre" gives
	 * PRESENT; an unknown or null code also returns null.
	 */
	public static AttendanceStatus fromCode(String code) {
		for (AttendanceStatus att : AttendanceStatus.values()) {
			if (att.code.equals(code)) {
				return att;
			}
		}
		return null;
	}
}
