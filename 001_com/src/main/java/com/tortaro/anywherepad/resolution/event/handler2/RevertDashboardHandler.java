/*
 * Accepts ResolutionVoterEvent data and schedules a UI task that checks whether any vote dialog or
 * vote-auth modal is active. If none is, the task raises DISPLAY_MY_VOTE_UI for the voter and
 * resets the viewer's view. Any other event data is rejected with an IllegalArgumentException on
 * the calling thread.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.service.ResolutionVoteHelper;
import com.tortaro.anywherepad.E.e.event.ResolutionVoterEvent;
import com.tortaro.anywherepad.E.e.event.VoterEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.voteauth.modal.VoteAuthModal;
import com.tortaro.anywherepad.vote.dialog.VoteDialog;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RevertDashboardHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger (RevertDashboardHandler.class) ;

    @Override
    public void handleEvent(final UIEvent event) {
        final IEventData rawData = event.getEventData();
        if (rawData instanceof ResolutionVoterEvent) {
            final ResolutionVoterEvent data = (ResolutionVoterEvent)rawData;
            SwtUtils.runOnUi(() -> {
                // The active check runs inside the task, so it sees the dialogs as they are when
                // the UI runner executes it. An active vote leaves the dashboard untouched.
                if (false == hasActiveVote(event)) {
                    revertDashboard( data.getResolutionId(), data.getVoter() );
                }
            }, false);
        }
        else {
            throw new IllegalArgumentException ("Unsupported event data.");
        }
    }

    private void revertDashboard( final String resolutionId, final Voter2 voter ) {
        logger.info( "Reverting the display of the dashboard on cancel or error of vote casting..." );
        // The raised event carries a VoterEvent with the same resolution id and voter and is aimed
        // at IModel views.
        Application.raiseEvent( Events.newUIEvent( VotingEvent.DISPLAY_MY_VOTE_UI, new VoterEvent( resolutionId, voter ), IModel.class ).build() );
        NewViewerPanel viewer = SwtUtils.getViewer();
        // When there is no viewer, only the event is raised.
        if (null != viewer) {
            viewer.getViewerData().resetView();
        }
    }

    /**
     * Returns true at the first active window found. It checks the VoteDialog under the
     * PresenterModel view first, then each VoteAuthModal registered under an id from
     * ResolutionVoteHelper.getVoteAuthModals. An empty id array leaves only the dialog check.
     */
    private boolean hasActiveVote(final UIEvent event) {
        final View votePopover = event.getView( PresenterModel.class );
        if (null != votePopover && votePopover.getNativeView() instanceof VoteDialog && ((VoteDialog) votePopover.getNativeView()).isActive()) {
            return true;
        }
        final String[] ids = ResolutionVoteHelper.getVoteAuthModals();
        for(final String id : ids) {
            final View vote = event.getView( id );
            if (null != vote && vote.getNativeView() instanceof VoteAuthModal && ((VoteAuthModal)vote.getNativeView()).isActive()) {
                return true;
            }
        }
        return false;
    }
}
