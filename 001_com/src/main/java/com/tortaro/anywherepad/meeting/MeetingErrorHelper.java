package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

/**
 * Shows the dialogs used when starting a meeting fails or is refused.
 */
public class MeetingErrorHelper {

    public RetryChoice promptStartError() {
        return new RetryPromptDialog().showRetryPrompt(MessageKey.MEETING_ERROR_START_TITLE, MessageKey.MEETING_ERROR_START_MESSAGE);
    }

    /**
     * The server's clean message is shown as the prompt title, and a fixed key supplies the body.
     */
    public RetryChoice promptUnknownStartError(String cleanMessage) {
        return new RetryPromptDialog().showRetryPrompt(new BareText(cleanMessage), MessageKey.MEETING_ERROR_START_UNKNOWN_ERROR_MESSAGE);
    }

    public void showStartError(ErrorResponse errorResponse) {
        Label2[] errorTitleMessage = errorResponse.buildNotifications(MeetingType2.MEETING);
        // When buildNotifications returns null, a generic title is shown with the response's clean
        // message.
        if (errorTitleMessage != null) {
            DialogFactory.showErrorDialog(errorTitleMessage[1], errorTitleMessage[0]);
        } else {
            DialogFactory.showErrorDialog(UiText.MEETING_SCHEDULE_UNABLE_TO_START, new BareText(errorResponse.getCleanMessage()));
        }
    }
    
    public void showMeetingDeleted() {
        DialogFactory.showErrorDialog(UiText.MEETING_SCHEDULE_UNABLE_TO_START, MessageKey.MEETING_SCHEDULE_MEETING_DELETED);
    }
    
    public void showUserRemovedFromOrganisers() {
        DialogFactory.showWarning(MessageKey.MEETING_SCHEDULE_USER_REMOVED_FROM_ORGANISERS);
    }
    
    /** The start-error prompt that may offer a retry (promptStartError). */
    public RetryChoice meetingStartError() {
        return promptStartError();
    }

    /** The retry prompt titled with the server's message (promptUnknownStartError). */
    public RetryChoice customMessageError(String cleanMessage) {
        return promptUnknownStartError(cleanMessage);
    }

    /** Shows the server's start error (showStartError). */
    public void showError(ErrorResponse errorResponse) {
        showStartError(errorResponse);
    }

    /** Tells that the meeting was deleted (showMeetingDeleted). */
    public void meetingDeletedError() {
        showMeetingDeleted();
    }

    /** Tells that the user is no longer an organiser (showUserRemovedFromOrganisers). */
    public void userRemovedError() {
        showUserRemovedFromOrganisers();
    }

    public void showNetworkError() {
        DialogFactory.showPlainDialog(MessageKey.MEETING_ERROR_START_TITLE, MessageKey.NETWORK_CONNECTION_CHECK);
    }

    /** Tells that the meeting could not start for a network fault (showNetworkError). */
    public void networkError() {
        showNetworkError();
    }

}
