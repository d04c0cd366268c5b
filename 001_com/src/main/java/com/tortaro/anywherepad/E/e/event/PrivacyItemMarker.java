package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting.MeetingPrompts;

/**
 * Why a vote result download did not complete; VoteResultEventData picks its prompt from it.
 */
public enum PrivacyItemMarker {
    OFFLINE,
    GENERAL_ERROR,
    DOWNLOAD_CANCEL;

    /**
     * Tells the user that the download did not complete, for a resolution whose files were never
     * downloaded: the prompt of this status without the option to view an old copy (there is none).
     */
    public void handle() {
        switch (this) {
            case DOWNLOAD_CANCEL:
                MeetingPrompts.downloadCanceledPrompt(false);
                break;
            case GENERAL_ERROR:
                MeetingPrompts.cannotDownloadPrompt("", false);
                break;
            default:
                MeetingPrompts.offlineDownloadPrompt(false);
                break;
        }
    }
}
