/*
 * Shows a short-lived callout anchored to the toolbar's attendees button, with text looked up
 * under the attendees resource prefix and formatted with the stored arguments. Its delay is 2000
 * unless a duration has been set.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.PadCallout;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

public class NewAttendeePopup {
	private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.attendees.";
	/**
	 * Used whenever displayDuration is null, including after setDisplayDuration(null).
	 */
	private final static Integer DEFAULT_DURATION = 2000;

	private final String messageKey;
	private final Object[] arguments;

	private Integer displayDuration;

	public NewAttendeePopup(String messageKey, Object... arguments) {
		this.messageKey = messageKey;
		this.arguments = arguments;
	}

	/**
	 * Each call builds a new callout and needs the viewer's screen toolbar to exist.
	 */
	public void showPopup() {
		PadCallout co = new PadCallout();
		co.setCalloutDelay(getDisplayDuration());
		co.setReference(SWTUtils.getViewer().getScreen().getToolbar().getAttendeesButton());
		co.setCalloutText(getAttendeePopupResourceLabel(messageKey, arguments));
		co.showCallout();
	}

	private String getAttendeePopupResourceLabel(String key, Object... arguments) {
		return ResourceUtils.getLabel(RESOURCE_PREFIX + key, arguments);
	}

	public Integer getDisplayDuration() {
		return displayDuration == null ? DEFAULT_DURATION : displayDuration;
	}

	public void setDisplayDuration(Integer displayDuration) {
		this.displayDuration = displayDuration;
	}

	/**
	 * An int argument selects this overload; only the Integer overload can pass null to restore
	 * the default.
	 */
	public void setDisplayDuration(int displayDuration) {
		this.displayDuration = displayDuration;
	}
}
