/*
 * Handles a UI event that carries a resolution id. It finds the view registered under that id,
 * checks that its native view is a VotePanel, and looks the Meeting up in ResolutionRegistry. It
 * then clears the panel's hands-loaded flag and queues a ShowVotersTask on the UI thread. When any
 * of these lookups fails, it logs an error and stops without touching the panel.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for handling and displaying voters panel.
 */
public class VotersUiHandler
    extends
    UIEventHandler
{

    /**
     * Shared with ShowVotersTask, which logs its failures through it.
     */
    final static Logger log = LoggerFactory.getLogger(VotersUiHandler.class);

    @Override
    public void handleEvent(
        final UIEvent event
    ) {

        // The same id is used to find the view here and, in showVoters, to find the Meeting.
        String resolutionId = (String) event.getEventData().get("resolutionId");

        View view = event.getView(resolutionId);
        if (view == null) {
            log.error("Resolution dashboard view for {} is null on voters ui.", resolutionId);
            return;
        }

        if (view.getNativeView() instanceof VotePanel) {
            VotePanel votePanel = (VotePanel) view.getNativeView();
            showVoters(votePanel, resolutionId);
        } else {
            log.error("Not a resolution dashboard. Unable to process voters ui.");
        }

    }

    /**
     * The hands-loaded flag is cleared before the redraw is queued, so the reset is already in
     * place when ShowVotersTask runs.
     */
    private void showVoters(
        VotePanel votePanel,
        String resolutionId
    ) {

        /* Get the resolution. */
        Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
        if (resolution == null) {
            log.error("Resolution {} is not found. Cannot display voters.", resolutionId);
            return;
        }

        /* Reset the hands loaded flag. */
        votePanel.setHandsLoaded(false);

        /* Update on UI thread. */
        SwtUtils.runOnUi(new ShowVotersTask(this, votePanel, resolution), true);
    }

}
