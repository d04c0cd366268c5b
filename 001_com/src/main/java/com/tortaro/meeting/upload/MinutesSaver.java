/*
 * Contract for posting an UploadRequest to a server path and returning the parsed result.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.minutes.MeetingMinutesResult;

public interface MinutesSaver {

    String getPath();

    MeetingMinutesResult save(UploadRequest request);
}
