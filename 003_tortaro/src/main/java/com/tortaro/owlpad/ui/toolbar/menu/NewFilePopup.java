/*
 * Shows a short-lived callout anchored to the toolbar's agenda list button, with text taken from
 * the agenda resource prefix and formatted with the stored arguments. The callout delay defaults
 * to 2000 until a duration is set.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.PadCallout;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

public class NewFilePopup {
	private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.agenda.";
	/**
	 * Used whenever no duration is set or it was cleared with null.
	 */
	private final static Integer DEFAULT_DURATION = 2000;

	private final String messageKey;
	private final Object[] arguments;

	private Integer displayDuration;

	public NewFilePopup(String messageKey, Object... arguments) {
		this.messageKey = messageKey;
		this.arguments = arguments;
	}

	/**
	 * Creates a fresh callout per call; the viewer's toolbar must already be available.
	 */
	public void showPopup() {
		PadCallout co = new PadCallout();
		co.setCalloutDelay(getDisplayDuration());
		co.setReference(SWTUtils.getViewer().getScreen().getToolbar().getAgendaListToggleButton());
		co.setCalloutText(getAgendaPopupResourceLabel(messageKey, arguments));
		co.showCallout();
	}

	private String getAgendaPopupResourceLabel(String key, Object... arguments) {
		return ResourceUtils.getLabel(RESOURCE_PREFIX + key, arguments);
	}

	public Integer getDisplayDuration() {
		return displayDuration == null ? DEFAULT_DURATION : displayDuration;
	}

	public void setDisplayDuration(Integer displayDuration) {
		this.displayDuration = displayDuration;
	}

	/**
	 * Boxes the int value; resetting to the default needs the Integer overload with null.
	 */
	public void setDisplayDuration(int displayDuration) {
		this.displayDuration = displayDuration;
	}
}
