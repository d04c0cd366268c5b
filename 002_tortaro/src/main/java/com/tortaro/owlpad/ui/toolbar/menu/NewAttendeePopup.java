/*
 * Shows a timed callout anchored to the toolbar's attendees button. The message key and arguments
 * are fixed at construction and resolved under the attendees prefix only when showPopup runs. The
 * display time is 2000 ms until a setter supplies another value, and passing null to the Integer
 * setter restores the default.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.PadCallout;

public class NewAttendeePopup {
	
	private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.attendees.";
	
	private final static Integer DEFAULT_DURATION = 2000;

	private final String messageKey;
	private final Object[] arguments;	
	private Integer displayDuration;
	
	public NewAttendeePopup(final String messageKey, final Object... arguments) {
		this.messageKey = messageKey;
		this.arguments = arguments;
	}
	public void showPopup() {
		
		PadCallout callout = new PadCallout();
		callout.setCalloutDelay(getDisplayDuration()); // in ms
	    // The anchor button is looked up through the current viewer on each call, so that toolbar
	    // must exist when showPopup runs.
	    callout.setReference(SWTUtils.getViewer().getScreen().getToolbar().getAttendeesButton());
	    callout.setCalloutText(getAttendeePopupResourceLabel(messageKey, arguments));
	    callout.showCallout();	    
	    
	}
	
	private String getAttendeePopupResourceLabel(String key, Object... arguments) {
	    return ResourceUtils.getLabel(RESOURCE_PREFIX + key, arguments);
    }
	
	public Integer getDisplayDuration() {
		return (displayDuration == null) ? DEFAULT_DURATION: displayDuration;
	}
	public void setDisplayDuration(Integer displayDuration) {
		this.displayDuration = displayDuration;
	}
	
	public void setDisplayDuration(int displayDuration) {
		this.displayDuration = displayDuration;	
	}
	
}
