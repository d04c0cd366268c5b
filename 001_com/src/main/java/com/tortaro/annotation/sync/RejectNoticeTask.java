/*
 * Runnable that sends a popup config holding the presenter-rejection text to the host event bus as
 * coded event 1070, for whichever listener handles that code.
 */
package com.tortaro.annotation.sync;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.popup.PopupConfig;
import com.tortaro.viewer.event.CodedEvent;

class RejectNoticeTask implements Runnable {
	
	final AnnotationSyncListener owner;
	
	RejectNoticeTask(AnnotationSyncListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// show the presenter rejection message in the viewer
		PopupConfig config = new PopupConfig();
		config.setMessage(UiText.VIEWER_PRESENTER_REJECT.getText());
		owner.getHost().getEventBus().dispatchDataChange(new CodedEvent(this, 1070, config, null));
	}
}
