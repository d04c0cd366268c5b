/*
 * Answers every UI event it receives with a modal dialog showing the generic network error,
 * ignoring the event data.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

class NetworkErrorEventHandler extends UIEventHandler {
	
	@Override
	public void handleEvent(UIEvent event) {
		DialogFactory.showModalInfo(MessageKey.NETWORK_GENERIC_ERROR_MESSAGE);
	}
}
