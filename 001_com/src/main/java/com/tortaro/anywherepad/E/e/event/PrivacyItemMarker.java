package com.tortaro.anywherepad.E.e.event;

/**
 * Why a vote result download did not complete; VoteResultEventData picks its prompt from it.
 */
public enum PrivacyItemMarker {
    OFFLINE,
    GENERAL_ERROR,
    DOWNLOAD_CANCEL
}
