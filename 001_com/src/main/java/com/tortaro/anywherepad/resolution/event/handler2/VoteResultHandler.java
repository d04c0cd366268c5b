/*
 * Shows vote counts on a resolution dashboard. When a VotePanel is registered under the event's
 * resolutionId, it clears the panel's results-loaded flag and schedules a VoteResultTask carrying
 * the whole event data. A missing view, or a view of another type, is logged as an error instead.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that displays the vote results on a resolution dashboard.
 */
public class VoteResultHandler extends UIEventHandler {

    static final Logger logger = LoggerFactory.getLogger( VoteResultHandler.class );

    @Override
    public void handleEvent(UIEvent event) {
        final IEventData rawEventData = event.getEventData();

        final String resolutionId = (String) rawEventData.get("resolutionId");

        View currentView = event.getView(resolutionId);

        if (null == currentView) {
            logger.error("Resolution dashboard view for {} is null on vote result ui", resolutionId);
        }
        else if (currentView.getNativeView() instanceof VotePanel) {
            VotePanel view = (VotePanel)currentView.getNativeView();
            // The flag is cleared on the handling thread, before the task is queued, not inside
            // the task.
            view.setResultsLoaded(false);
            SwtUtils.runOnUi(new VoteResultTask(this, view, rawEventData, resolutionId), true);
        }
        else {
            logger.error("Not a resolution dashboard. Unable to process vote result ui.");
        }
    }
}
