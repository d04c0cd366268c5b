/*
 * Submits a vote for a resolution to the DMS server and turns the reply into application events.
 * handleEvent unpacks ResolutionRemarksData and calls submitVote, which blocks on the request
 * future; any exception on that path becomes the inherited offline error. A non-success reply is
 * shown as a general error. On success a vote record event is built from the server-returned
 * voter, and then either stored locally with a resolution refresh or handed on as a CAST_VOTE
 * logic event, depending on the open viewer's state.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.ServerErrorCode;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionVoteRecordEvent;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.anywherepad.resolution2.ResolutionVoteRequest;
import com.tortaro.anywherepad.resolution2.UpdateResolutionStatusService;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.model.IModel;
import com.tortaro.richtext.Label2;
import com.tortaro.richtext.PlainLabel;

import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastVoteHandler extends VoteErrorHandler {
    private static final Logger LOG = LoggerFactory.getLogger(CastVoteHandler.class);

    @Override
    public void handleEvent(final NetworkEvent netEvent) {
        IEventData netData = netEvent.getEventData();
        // Only ResolutionRemarksData is accepted; any other payload is a programming error and is
        // thrown rather than shown to the user.
        if (netData instanceof ResolutionRemarksData) {
            ResolutionRemarksData data = (ResolutionRemarksData) netData;
            String resolutionId = data.getResolutionId();
            Voter2 voter = data.getRecord();
            // Catching Exception covers network failures, the blocking get, and unexpected casts
            // or nulls in the reply, so each is reported the same way, as an offline error for
            // this voter.
            try {
                // The data's context is sent as the vote option, its title (null becomes an empty
                // string) as the notes, and its remarks as the final request argument.
                submitVote(resolutionId, data.getContext(), data.getRecord(),
                    StringUtils.defaultString(data.getTitle()), data.getRemarks());
            } catch (Exception e) {
                LOG.error("Could not cast vote.", e);
                showOfflineError(resolutionId, voter);
            }
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }

    private void submitVote(final String resolutionId, final VoteOption vote, final Voter2 voter,
        final String voteNotes, final String authToken) throws Exception {
        Future<?> future = new UpdateResolutionStatusService().sendRequest(
            AppContext.getDmsUrl(),
            new ResolutionVoteRequest(resolutionId, vote, voteNotes, voter.getUserId(), authToken));
        // get() blocks this handler's thread until the service returns; an exception thrown by the
        // request surfaces here wrapped in ExecutionException.
        ResponseEnvelope envelope = (ResponseEnvelope) future.get();
        // Any status other than 1 is treated as a failure.
        if (envelope.getStatus() != 1) {
            ResponseMessage message = envelope.getMessage();
            Label2 label = new PlainLabel(message.getCode(), message.getText());
            // Known server codes replace the plain code-and-text label with their own message;
            // unknown codes, for which fromCode returns null, keep the label built from the
            // server's text.
            ServerErrorCode errorCode = ServerErrorCode.fromCode(message.getCode());
            if (errorCode != null) {
                label = errorCode.getMessage();
            }
            showError(label, resolutionId, voter, ErrorCategory.GENERAL);
            return;
        }
        // The reply's params carry the voter as recorded by the server, which supplies the vote
        // time and who actually cast the vote.
        Voter2 castVoter = (Voter2) envelope.getParams().getValue();
        // With no viewer open, the vote stays recorded on the server and no local event is raised.
        if (SwtUtils.getViewer() != null) {
            ResolutionVoteRecordEvent data =
                new ResolutionVoteRecordEvent(resolutionId, voter.getUserId(), voter.getName(), vote, voteNotes);
            data.setFormattedVoteDt(castVoter.getFormattedVoteDt());
            data.setVotedByUserId(castVoter.getVotedByUserId());
            data.setVotedByName(castVoter.getVotedByName());
            DocumentViewerData documentViewer = SwtUtils.getViewer().getDocumentViewer();
            if (documentViewer.getPermissions().isReadOnly() || !documentViewer.isInMeeting()) {
                // If the viewer is read-only or not inside the meeting, store the vote and refresh the
                // resolution only; do not broadcast.
                Application.raiseEvent(
                    Events.newDatabaseEvent(VotingEvent.CAST_VOTE_NOT_INSIDE_MEETING_DB, data).build());
                // The dialog is closed before the refreshed resolution is requested; the three
                // events are raised in this order.
                Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());

                Application.raiseEvent(Events.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION,
                    new ResolutionViewerDownloadEvent(resolutionId, DownloadAction.REFRESH), IModel.class).build());
                return;
            }

            // Broadcast vote.
            Application.raiseEvent(Events.newLogicEvent(VotingEvent.CAST_VOTE, data, PresenterModel.class).build());
        }
    }
}
