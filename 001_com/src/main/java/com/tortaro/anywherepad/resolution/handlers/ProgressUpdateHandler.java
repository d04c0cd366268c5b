/*
 * Pushes a progress update from the event data onto the resolution progress bar. It switches the
 * bar to smooth mode if needed, sets the maximum to 100, then sets the message text and the
 * progress value.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.agendavote.dialogs.ResolutionProgressBar;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class ProgressUpdateHandler
    extends
    UIEventHandler
{

    @Override
    public void handleEvent(
        UIEvent event
    ) {

        IEventData eventData = event.getEventData();
        if (!ResolutionProgressBar.isSmooth()) {
            ResolutionProgressBar.switchToSmooth();
        }
        ResolutionProgressBar.setMaximum(100);
        ResolutionProgressBar.updateText((String) eventData.get("progressMessage"));
        ResolutionProgressBar.setProgress((Integer) eventData.get("progressValue"));
    }

}
