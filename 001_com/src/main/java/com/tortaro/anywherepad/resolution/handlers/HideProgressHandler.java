/*
 * Handles a UI event by queuing a HideProgressTask on the UI thread; the event's contents are not
 * read.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class HideProgressHandler
    extends
    UIEventHandler
{

    @Override
    public void handleEvent(
        UIEvent event
    ) {

        SwtUtils.runOnUi(new HideProgressTask(this), true);
    }

}
