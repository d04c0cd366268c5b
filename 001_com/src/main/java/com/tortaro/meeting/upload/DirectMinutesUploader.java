/*
 * Uploads minutes in one call. It copies the request into an UploadRequest with an empty upload id
 * and hands it to a MinutesSaver, which is a LegacySaveClient by default. The saver's result is
 * returned as is, including null on failure.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.minutes.MeetingMinutesResult;

public class DirectMinutesUploader implements MinutesUploader {

    private final MinutesSaver saver;

    public DirectMinutesUploader() {
        this(new LegacySaveClient());
    }

    /**
     * Package-private so that code in this package can supply any MinutesSaver.
     */
    DirectMinutesUploader(MinutesSaver saver) {
        this.saver = saver;
    }

    @Override
    public MeetingMinutesResult upload(MinutesUploadRequest uploadRequest) {
        UploadRequest req =
                new UploadRequest(
                        uploadRequest.getUserId(),
                        uploadRequest.getSessionId(),
                        uploadRequest.getMeetingId(),
                        uploadRequest.getModDt(),
                        uploadRequest.isReleased(),
                        uploadRequest.getAgendas()
                );
        return this.saver.save(req);
    }
}
