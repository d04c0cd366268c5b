/*
 * Shows a warning that joins the generic error message with the text stored under
 * ERROR_MESSAGE_KEY in the event's data.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.richtext.SuffixedLabel;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class GenericErrorEventHandler extends UIEventHandler {

	@Override
	public void handleEvent(UIEvent event) {
		// A plain EventData cast is enough because the message is fetched by key.
		EventData eventData = (EventData) event.getEventData();
		DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, eventData.get(ErrorEventKeys.ERROR_MESSAGE_KEY).toString()));
	}

}
