package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

/** Told of the error reply when a meeting or review room cannot be fetched from the DMS. */
public interface MeetingCallback {

    void onError(ErrorResponse error);
}
