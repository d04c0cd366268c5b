/*
 * Click action for one revision row: it hides the parent popup and, unless the row is the current
 * file, raises an OPEN_PREVIOUS_FILE logic event with the session document's file id, the revision
 * and the viewer context.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.link.ViewerEventCode;
import com.tortaro.anywherepad.L.i.openevents.PreviousFileEventData;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

class OpenPreviousFileAction implements Runnable {

	final boolean isCurrent;
	final FileRevision revision;
	final RevisionPopup popup;

	OpenPreviousFileAction(RevisionPopup popup, boolean isCurrent, FileRevision revision) {
		this.popup = popup;
		this.isCurrent = isCurrent;
		this.revision = revision;
	}

	@Override
	public void run() {

		// Hiding comes first, so the parent popup closes even when the current file was clicked.
		popup.parentPopup.hide();

		if (isCurrent) {
			// Do nothing as clicked on current file
			return;
		}

		String documentId = popup.getContext().getAsSessionDocument().getFileId();

		Application.raiseEvent(
			Events.newLogicEvent(ViewerEventCode.OPEN_PREVIOUS_FILE,
				new PreviousFileEventData(documentId, revision, popup.getContext()), null)
			.build());
	}
}
