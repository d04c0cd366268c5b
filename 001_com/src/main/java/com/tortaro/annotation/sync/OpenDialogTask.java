/*
 * Runnable that builds an attendees popup on the main shell, fills it from the message given at
 * construction and shows it.
 */
package com.tortaro.annotation.sync;

import com.tortaro.anywherepad.ui.popup.AttendeesPopup;
import com.tortaro.anywherepad.utils.SwtUtils;

class OpenDialogTask implements Runnable {
	
	final AnnotationSyncListener owner;
	final String message;
	
	OpenDialogTask(AnnotationSyncListener owner, String message) {
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public void run() {
		//open details of participants
		AttendeesPopup attn = new AttendeesPopup(SwtUtils.getMainShell());
		// The message string is handed over unchanged, and any turning of it into attendee entries
		// happens inside AttendeesPopup.
		attn.setAttendees(message);
		attn.show();
	}
}
