package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the voter section of a resolution's dashboard. The view is looked up by resolution id, so
 * the dashboard must be registered under that id.
 */
public class DisplayMyVoteHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(DisplayMyVoteHandler.class);
    @Override
    public void handleEvent(UIEvent event) {
        final IEventData rawEventData = event.getEventData();

        String resolutionId = (String) rawEventData.get("resolutionId");

        View currentView = event.getView(resolutionId);
        if (null == currentView) {
            logger.error("Resolution dashboard view for {} is null on my vote ui.", resolutionId);
        }
        else if (currentView.getNativeView() instanceof VotePanel) {
            VotePanel view = (VotePanel)currentView.getNativeView();
            // Resolution and voter are fetched on the calling thread, and the UI task uses these
            // same references.
            final Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
            final Voter2 voter = (Voter2) rawEventData.get("voter");
            // The voter-loaded flag is cleared here, before showVoter is queued.
            view.setVoterLoaded(false);
            SwtUtils.runOnUi(() -> {
                try {
                    view.showVoter(resolution, voter);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }, true);
        }
        else {
            logger.error("Not a resolution dashboard. Unable to process my vote ui.");
        }
    }
}
