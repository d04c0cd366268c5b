package com.tortaro.convene.minutes;

import com.tortaro.anywherepad.minutes.MeetingMinutesResult;

/**
 * Hears how an upload of a meeting's minutes ended: the server's result, or that the DMS was
 * offline and nothing was sent.
 */
public interface MinutesSyncListener {

    void onUploadResult(MeetingMinutesResult result);

    void onOffline();
}
