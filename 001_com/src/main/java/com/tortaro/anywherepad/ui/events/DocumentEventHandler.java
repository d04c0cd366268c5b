/*
 * Handles a document UI event by handing an EventDispatchTask to SwtUtils.runOnUi.
 */
package com.tortaro.anywherepad.ui.events;

import com.tortaro.anywherepad.ui.participants.AbstractActionItemHandler;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;

public class DocumentEventHandler extends AbstractActionItemHandler {

	public void handleEvent(UIEvent uiEvent) {
		// The task opens a dialog, so it goes through the UI runner rather than running on the
		// calling thread.
		SwtUtils.runOnUi(new EventDispatchTask(this, uiEvent), true);
	}

}
