/*
 * Empties ResolutionRegistry of all resolutions each time its event is handled; the event data is
 * never read.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class ResetResolutionsHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		// Clear all Resolutions.
		ResolutionRegistry.clearResolutions();
	}

}
