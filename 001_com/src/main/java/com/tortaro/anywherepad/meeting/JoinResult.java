/*
 * Carries the outcome of a meeting join, and turns that outcome into message and title text for a
 * dialog. The outcome is a status guarded by the object's lock, a server path, and an error code
 * and message. The join code fills it in as it runs and later calls toErrorPair for the dialog
 * text.
 */
package com.tortaro.anywherepad.meeting;

import static com.tortaro.anywherepad.config.UiText.REVIEW_ROOM_UNABLE_TO_VIEW;
import static com.tortaro.anywherepad.config.UiText.UNABLE_TO_OPEN_MEETING;
import static com.tortaro.anywherepad.config.MessageKey.CANNOT_JOIN_MEETING_ERROR;
import static com.tortaro.anywherepad.config.MessageKey.ERROR_SERVER_UNREACHABLE;
import static com.tortaro.anywherepad.config.MessageKey.ERR_CLIENT_PASSWORD_MISSING;
import static com.tortaro.anywherepad.config.MessageKey.ERR_PASSWORD_FAILED_ENTERPRISE;
import static com.tortaro.anywherepad.config.MessageKey.FAILED_TO_DOWNLOAD;
import static com.tortaro.anywherepad.config.MessageKey.JOIN_HOST_ERROR_TITLE;
import static com.tortaro.anywherepad.config.MessageKey.MEETING_HAS_NO_PAGES;
import static com.tortaro.anywherepad.config.MessageKey.UNABLE_TO_JOIN_MEETING;

import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.sync.fetch.error.CodedException;

import org.apache.commons.lang3.StringUtils;

public class JoinResult {

    /**
     * Null means no step has reported a status yet; reading the field directly skips the
     * synchronized accessors.
     */
    JoinStatus status = null;
    private String serverPath, errorCode, errorMessage;

    public synchronized JoinStatus getStatus() {
        return this.status;
    }

    public synchronized void setStatus(JoinStatus status) {
        this.status = status;
    }

    public void setServerPath(String path) {
        this.serverPath = path;
    }

    public String getServerPath() {
        return this.serverPath;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setError(CodedException error) {
        setErrorCode(error.getCode() + "");
        setErrorMessage(error.getMessage());
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the message at index 0 and the title at index 1, starting from an empty message and
     * the host-join title; join picks joining wording over viewing wording. The status must be
     * non-null, since a switch on a null enum throws.
     */
    public Label2[] toErrorPair(boolean join, MeetingType2 meetingType) {
        Label2 message = BareText.EMPTY;
        Label2 title = JOIN_HOST_ERROR_TITLE;

        switch (getStatus()) {
        case FILE_CONVERSION_ERROR:
		case DOWNLOAD_FAILED:
			// With an error code, the ErrorResponse may build a ready-made notification array,
			// which is returned as-is and skips the defaults below.
			if (getErrorCode() != null) {
				// Check if we can display a handled error message first
				ErrorResponse response = new ErrorResponse(getErrorCode(), getErrorMessage());
				Label2[] messages = response.buildNotifications(meetingType);
				if (messages != null) {
					return messages;
				}
			}

			// Otherwise display a generic message or the server-provided one
			if (StringUtils.isEmpty(getErrorMessage())) {
				// A null or empty server message leaves the message blank and uses the generic
				// download-failure title.
				title = FAILED_TO_DOWNLOAD;
			} else if (join) {
				title = UNABLE_TO_JOIN_MEETING;
				message = new BareText(getErrorMessage());
			} else {
				// When viewing, review rooms get a fixed title and other types show the server
				// message as the title with an empty message.
				title = meetingType.isReviewRoom() ? REVIEW_ROOM_UNABLE_TO_VIEW : new BareText(getErrorMessage());
			}
			break;
		case PASSWORD_FAILED:
			message = ERR_PASSWORD_FAILED_ENTERPRISE;
			break;
		case PASSWORD_MISSING:
			title = ERR_CLIENT_PASSWORD_MISSING;
			break;
		case CONNECTION_ERROR:
			if (join) {
				title = CANNOT_JOIN_MEETING_ERROR;
				message = ERROR_SERVER_UNREACHABLE;
			} else {
				title = ERROR_SERVER_UNREACHABLE;
			}
			break;
		case MEETING_NO_PAGES:
			title = UNABLE_TO_OPEN_MEETING;
			message = MEETING_HAS_NO_PAGES;
			break;

		// Every other status, including SUCCESS and INTERRUPTED, falls back to the
		// meeting-not-found title and message.
		default:
            title = MessageKey.ERR_MEETING_NOT_FOUND;
            message = MessageKey.MEETING_ENDER_OR_NOT_HOSTED;
            break;

        }

        return new Label2[] { message, title };
    }

}
