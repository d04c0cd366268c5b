package com.tortaro.convene.minutes;

import com.tortaro.anywherepad.minutes.ReviewRoomResult;

/**
 * Hears how sharing documents to a review room ended: the server's result, or that the DMS was
 * offline and nothing was sent.
 */
public interface ReviewRoomListener {

    void onUploaded(ReviewRoomResult result);

    void onOffline();
}
