/*
 * Shows the network connection check dialog when a UI event arrives. If the event carries a
 * MessageEventData, its message is shown as plain text; otherwise a modal info dialog with the
 * same message key is shown.
 */
package com.tortaro.anywherepad;

import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class NetworkEventHandler2 extends UIEventHandler {

    @Override
    public void handleEvent(UIEvent uiEvent) {
        IEventData eventData = uiEvent.getEventData();
        // Any other event data, including null, falls through to the generic info dialog.
        if (eventData instanceof MessageEventData) {
            String message = ((MessageEventData) eventData).getMessage();
            DialogFactory.showPlainDialog(new BareText(message), MessageKey.NETWORK_CONNECTION_CHECK);
        }
        else {
            DialogFactory.showModalInfo(MessageKey.NETWORK_CONNECTION_CHECK);
        }

    }
}
