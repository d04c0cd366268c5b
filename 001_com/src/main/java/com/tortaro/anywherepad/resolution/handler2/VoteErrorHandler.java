/*
 * Shared error display for vote network handlers. Every path raises a DISPLAY_ERROR UI event for
 * PresenterModel. When the affected voter is the logged-in user, it also raises a REVERT_CAST_VOTE
 * event so that user's vote is reverted.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingErrorCode;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionVoterEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.richtext.Label2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.model.IModel;

public abstract class VoteErrorHandler extends NetworkEventHandler {

    /**
     * Unexpected failures use the generic message in the GENERAL category; offline failures use
     * the app-offline message in the NETWORK category.
     */
    protected final void showUnexpectedError(String resId, Voter2 voter) {
        showError(MessageKey.GEN_UNEXPECTED_ERROR_MESSAGE, resId, voter, ErrorCategory.GENERAL);
    }

    protected final void showOfflineError(String resId, Voter2 voter) {
        showError(VotingErrorCode.APP_OFFLINE.getMessageKey(), resId, voter, ErrorCategory.NETWORK);
    }

    protected void showError(final Label2 label, String resId, Voter2 voter, ErrorCategory category) {
        // The given label becomes the message body, shown under the fixed cast-vote error title
        // key.
        showErrorDetail(MessageKey.RESOLUTIONS_CAST_VOTE_OFFLINE_ERROR, label, resId, voter, category);
    }

    protected void showErrorDetail(final Label2 label, final Label2 message, String resId, Voter2 voter, ErrorCategory category) {
        // ErrorEventData takes the message first and the title second.
        ErrorEventData data = new ErrorEventData(message, label, category);
        // A null voter still gets the error display; only the revert below is skipped.
        Application.raiseEvent(Events.newUIEvent(
                VotingEvent.DISPLAY_ERROR,
                data,
                PresenterModel.class)
                .build());
        // Only the logged-in user's own vote is reverted
        if (voter != null && voter.getUserId().equals(AppContext.getLoginUser().getUserId())) {
            Application.raiseEvent(Events.newUIEvent(VotingEvent.REVERT_CAST_VOTE, new ResolutionVoterEvent(resId, voter), IModel.class).build());
        }
    }

}
