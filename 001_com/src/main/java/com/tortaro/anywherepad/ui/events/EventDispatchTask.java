/*
 * Runnable that opens the add-action-item dialog for the document carried by a UI event.
 */
package com.tortaro.anywherepad.ui.events;

import com.tortaro.azelf.event.UIEvent;
import com.tortaro.actionitem.ui2.AddActionItemDialog;
import com.tortaro.anywherepad.ui.events.data.DocumentEventData;

class EventDispatchTask implements Runnable {

	final DocumentEventHandler owner;
	final UIEvent event;
	
	EventDispatchTask(DocumentEventHandler owner, UIEvent event) {
		this.owner = owner;
		this.event = event;
	}
	
	@Override
	public void run() {
		// Events with any other payload type fail here with ClassCastException.
		DocumentEventData eventData = (DocumentEventData) event.getEventData();
		new AddActionItemDialog(eventData.getDocument()).open();
	}

}
