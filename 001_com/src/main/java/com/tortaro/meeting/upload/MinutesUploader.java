/*
 * Single-method contract for sending a minutes upload request and returning the server's result.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.minutes.MeetingMinutesResult;

@FunctionalInterface
public interface MinutesUploader {

    MeetingMinutesResult upload(MinutesUploadRequest uploadRequest);
}
