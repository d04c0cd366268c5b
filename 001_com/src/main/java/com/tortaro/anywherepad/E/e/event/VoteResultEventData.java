/*
 * Outcome of a download attempt, holding a message, a PrivacyItemMarker status and a callback key.
 * The public constructors derive the status from their input. isSuccessful builds the matching
 * MeetingPrompts prompt and compares the result with StandardButton.OK. dispatch hands control to
 * the status's handle, and getAction looks up a Meeting in ResolutionRegistry by the callback key.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.dialog.StandardButton;
import com.tortaro.anywherepad.meeting.MeetingPrompts;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.azelf.event.data.EventData;

import org.apache.commons.lang3.StringUtils;

public class VoteResultEventData extends EventData {

    private static final long serialVersionUID = 8230793093136784325L;
    private final String message;
    private final PrivacyItemMarker status;
    private final String callbackKey;

    public VoteResultEventData(final String message, final String callbackKey) {
        // StringUtils.isBlank treats null, an empty string and whitespace alike. So a blank
        // message gives OFFLINE, and any text such as "timeout" gives GENERAL_ERROR.
        this(StringUtils.isBlank(message) ? PrivacyItemMarker.OFFLINE : PrivacyItemMarker.GENERAL_ERROR, message,
            callbackKey);
    }

    public VoteResultEventData(boolean offline, final String callbackKey) {
        // The message is empty here, so resolveResult falls through to the status checks. For
        // example, offline=false gives DOWNLOAD_CANCEL, which leads to the download-canceled
        // prompt.
        this(offline ? PrivacyItemMarker.OFFLINE : PrivacyItemMarker.DOWNLOAD_CANCEL, "", callbackKey);
    }

    private VoteResultEventData(final PrivacyItemMarker status, final String message, final String callbackKey) {
        this.status = status;
        this.message = message;
        this.callbackKey = callbackKey;
    }

    /**
     * Each call builds a prompt anew through resolveResult. Nothing is cached.
     */
    public boolean isSuccessful() {
        return resolveResult() == StandardButton.OK;
    }

    private DialogHandler resolveResult() {
        // A non-blank message takes priority over the status. Even an OFFLINE status would show
        // the cannot-download prompt with that message.
        if (!StringUtils.isBlank(message)) {
            return MeetingPrompts.cannotDownloadPrompt(message, true);
        }
        // Reached only with a blank message. DOWNLOAD_CANCEL picks the canceled prompt, and every
        // other status, including OFFLINE, falls to the offline prompt.
        if (status == PrivacyItemMarker.DOWNLOAD_CANCEL) {
            return MeetingPrompts.downloadCanceledPrompt(true);
        }
        return MeetingPrompts.offlineDownloadPrompt(true);
    }

    public void dispatch() {
        status.handle();
    }

    public Meeting getAction() {
        return ResolutionRegistry.getResolution(callbackKey);
    }
}
