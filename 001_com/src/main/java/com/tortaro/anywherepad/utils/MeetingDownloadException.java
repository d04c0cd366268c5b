package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.JoinResult;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.richtext.Label2;

/**
 * A meeting download that did not complete: cancelled by the user, or failed with the
 * {@link JoinResult} that tells why.
 */
public class MeetingDownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    private final boolean cancelled;
    private final transient JoinResult result;
    private final MeetingType2 meetingType;

    public MeetingDownloadException(boolean cancelled) {
        super(cancelled ? "Meeting download cancelled." : "Meeting download failed.");
        this.cancelled = cancelled;
        this.result = null;
        this.meetingType = null;
    }

    public MeetingDownloadException(JoinResult result, MeetingType2 meetingType) {
        super("Meeting download failed: " + result.getErrorMessage());
        this.cancelled = false;
        this.result = result;
        this.meetingType = meetingType;
    }

    /** True when the user cancelled the download, which needs no error shown. */
    public boolean isOk() {
        return cancelled;
    }

    /** Shows why the download failed; a cancelled download shows nothing. */
    public void showError() {
        if (cancelled) {
            return;
        }
        if (result != null && result.getStatus() != null) {
            Label2[] pair = result.toErrorPair(false, meetingType);
            DialogFactory.showErrorDialog(pair[1], pair[0]);
        } else {
            DialogFactory.showError(MessageKey.ERROR_DOWNLOAD);
        }
    }
}
