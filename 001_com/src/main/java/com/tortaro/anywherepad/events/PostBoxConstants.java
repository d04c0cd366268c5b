package com.tortaro.anywherepad.events;

/**
 * Various post box constants.
 * 
 *
 */
public class PostBoxConstants {

    /**
     * Shared key string; senders and readers must use this same value.
     */
    public static final String POST_BOX_EVENT_TYPE_KEY = "postBoxEventType";

}
