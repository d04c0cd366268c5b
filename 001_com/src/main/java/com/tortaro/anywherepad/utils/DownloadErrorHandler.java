/*
 * Reports a failed meeting or review-room download in an error dialog. Title and message depend on
 * the error code and on the reviewRoom flag. Three known codes map to fixed messages. Any other
 * code shows the server's cleaned message text.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper for reporting errors occuring when trying to download a meeting or
 * review room.
 */
public class DownloadErrorHandler implements MeetingCallback {

    /**
     * Codes are compared as strings with StringUtils.equals, so a null code matches none of them
     * and falls through to the server message.
     */
    private static final String DELETED_CODE = "17039";
    private static final String REMOVED_CODE = "17038";
    private static final String ARCHIVED_CODE = "10059";

    /**
     * Chooses between the review-room and meeting wording for the title and the deleted and
     * removed messages.
     */
    private final boolean reviewRoom;

    public DownloadErrorHandler(boolean reviewRoom) {
        this.reviewRoom = reviewRoom;
    }

    @Override
    public void onError(ErrorResponse error) {
        // default error title text
        UiText titleText = reviewRoom ? UiText.REVIEW_ROOM_UNABLE_TO_DOWNLOAD
                : UiText.MEETING_UNABLE_TO_DOWNLOAD;
        // default error message
        Label2 messageText;

        String code = error.getCode();
        if (StringUtils.equals(DELETED_CODE, code)) {
            messageText = !reviewRoom ? MessageKey.MEETING_SCHEDULE_MEETING_DELETED
                    : MessageKey.REVIEW_ROOM_DELETED;
        } else if (StringUtils.equals(REMOVED_CODE, code)) {
            messageText = !reviewRoom ? MessageKey.MEETING_SCHEDUEL_USER_REMOVED
                    : MessageKey.REVIEW_ROOM_USER_REMOVED;
        } else if (StringUtils.equals(ARCHIVED_CODE, code)) {
            // The archived code gets review-room text for both the message and the title, even
            // when reviewRoom is false.
            messageText = MessageKey.REVIEW_ROOM_ARCHIVED;
            // Use this text for unable to download in archived room is selected
            titleText = UiText.REVIEW_ROOM_UNABLE_TO_DOWNLOAD;
        } else {
            // Fallback for any unknown code: the error's cleaned message is shown as plain,
            // untranslated text.
            messageText = new BareText(error.getCleanMessage());
        }
        
        DialogFactory.showErrorDialog(titleText, messageText);
    }
}
