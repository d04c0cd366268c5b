/*
 * Looks up the view registered under the event's resolutionId and, when its native view is a
 * VotePanel, schedules a ClearDashboardTask through SwtUtils.runOnUi so that the panel redraws its
 * results.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

/**
 * This handles the ui event for clearing the contents of the voting dashboard.
 */
public class ClearDashboardHandler extends UIEventHandler {

    @Override
    public void handleEvent(UIEvent event) {
        final IEventData rawEventData = event.getEventData();

        final String resolutionId = (String) rawEventData.get("resolutionId");
        View currentView = event.getView(resolutionId);
        // Returns quietly when no view is registered for the id or when the view wraps something
        // other than a VotePanel. The instanceof test also rejects a null native view.
        if (null == currentView || false == (currentView.getNativeView() instanceof VotePanel)) {
            return;
        }

        VotePanel view = (VotePanel)currentView.getNativeView();
        SwtUtils.runOnUi(new ClearDashboardTask(this, view), true);
    }
}
