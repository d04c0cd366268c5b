/*
 * Reloads a voting dashboard's summary. The VotePanel registered under the event's resolutionId is
 * paired with the Meeting from ResolutionRegistry, and a ResetDashboardTask applies them on the UI
 * runner. If no VotePanel is registered under that id, nothing happens.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that resets the contents of a voting dashboard.
 */
public class ResetDashboardHandler extends UIEventHandler {
    /**
     * Package-private so that ResetDashboardTask can log through it.
     */
    static final Logger logger = LoggerFactory.getLogger( ResetDashboardHandler.class );

    @Override
    public void handleEvent(UIEvent event) {
        final IEventData rawEventData = event.getEventData();
        final String resolutionId = (String) rawEventData.get("resolutionId");

        View currentView = event.getView(resolutionId);
        if (null !=  currentView && currentView.getNativeView() instanceof VotePanel) {
            VotePanel view = (VotePanel)currentView.getNativeView();
            loadDashboard (view, resolutionId);
        }
    }

    private void loadDashboard(final VotePanel view, final String resolutionId) {
        // The registry lookup runs on the handling thread, before the task is queued. The task
        // therefore uses the object returned at this point.
        final Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
        SwtUtils.runOnUi(new ResetDashboardTask(this, view, resolution), true);
    }
}
