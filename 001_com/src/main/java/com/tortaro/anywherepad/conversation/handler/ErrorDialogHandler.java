/*
 * Reads a message key, a title key and an error category from the event data and resolves the keys
 * into text. It then shows a plain dialog for network errors and an error dialog for anything
 * else.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.ErrorCategory;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.richtext.BareText;

/**
 * Shows an error dialog with the message and title carried by the event.
 *
 */
public class ErrorDialogHandler extends UIEventHandler {
    
    public void handleEvent(UIEvent event) { 
        EventData params = (EventData) event.getEventData();
        StringSupplier msgKey = (StringSupplier) params.get("errorMsgKey");
        StringSupplier titleKey = (StringSupplier) params.get("errorTitleKey");
        ErrorCategory errorType = (ErrorCategory) params.get("errorType");
        // Both keys must be present, because get() is called on them without a null check. A
        // missing errorType falls through to the error dialog.
        BareText title = new BareText(titleKey.get());
        BareText msg = new BareText(msgKey.get());
        if (ErrorCategory.NETWORK_ERROR == errorType)
        {
            DialogFactory.showPlainDialog(title, msg);
        } else
        {
            DialogFactory.showErrorDialog(title, msg);
        }
    }
}
