/*
 * On any release event, releases the device id source; the event's contents are ignored.
 */
package com.tortaro.anywherepad.logout;

import com.tortaro.anywherepad.device.DeviceIdSource;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

/**
 * Handler that handles release events.
 */
public class ReleaseHandler extends LogicEventHandler {

    public void handleEvent(LogicEvent event) {
        DeviceIdSource.release();
    }
}
