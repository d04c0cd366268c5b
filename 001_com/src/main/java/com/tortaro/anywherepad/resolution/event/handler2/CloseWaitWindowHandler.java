/*
 * On the UI runner, hands the event's callback to ResolutionWaitWindow.startWaitThread, but only
 * while ResolutionWaitWindow reports that it is waiting. Otherwise the event is dropped and the
 * callback never runs. Errors are logged.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.E.e.event.CallbackEvent;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that closes the Wait Window.
 */
public class CloseWaitWindowHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger( CloseWaitWindowHandler.class );

    @Override
    public void handleEvent(UIEvent event) {
        SwtUtils.runOnUi(() -> {
           try {
              // isWaiting is checked when the UI task executes, not when the event arrives.
              if (ResolutionWaitWindow.isWaiting()) {
                  ResolutionWaitWindow.startWaitThread( getCallback(event) );
              }

            } catch (Exception e) {
                logger.error("An error occured while closing the resolution wait window.", e );
            }
        }, true);
    }

    /**
     * Returns the CallbackEvent's callback, or null for any other event data. So startWaitThread
     * can receive null when the event carries no callback.
     */
    private Runnable getCallback(UIEvent event) {
        Runnable result = null;
        IEventData rawEventData = event.getEventData();
        if (rawEventData instanceof CallbackEvent) {
            result = ((CallbackEvent) rawEventData).getCallback();
        }
        return result;
    }
}
