/*
 * Copies a resolution's dashboard into its side-page thumbnail. The VotePanel registered under the
 * event's resolutionId is paired with the VotingPageView registered under a thumbnail key for the
 * same id. A ThumbnailRenderTask then renders one into the other on the UI runner. If either view
 * is missing or of another type, nothing is rendered.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.sidepage.VotingPageView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that renders the thumbnail voting dashboard.
 */
public class ThumbnailHandler extends UIEventHandler {
    static final Logger logger = LoggerFactory.getLogger( ThumbnailHandler.class );

    @Override
    public void handleEvent(UIEvent event) {
        final IEventData rawEventData = event.getEventData();

        final String resolutionId = (String) rawEventData.get("resolutionId");
         //get the resolution dashboard view to be copied
         View currentView = event.getView(resolutionId);
         if (null == currentView || !(currentView.getNativeView() instanceof VotePanel)) {
             return;
         }

         VotePanel dashboard = (VotePanel)currentView.getNativeView();
         // The thumbnail key is THUMB-RES, then AppConstants.HYPHEN_TOKEN, then the resolution id,
         // in that order. For id r7 it is THUMB-RES followed by the hyphen token and r7.
         View pageView = event.getView("THUMB-RES" + AppConstants.HYPHEN_TOKEN + resolutionId);
         if (null != pageView && pageView.getNativeView() instanceof VotingPageView) {
             final VotingPageView votingPage = (VotingPageView) pageView.getNativeView();
             if (null != votingPage) {
                 SwtUtils.runOnUi(new ThumbnailRenderTask(this, dashboard, votingPage), true);
             }
         }
    }
}
