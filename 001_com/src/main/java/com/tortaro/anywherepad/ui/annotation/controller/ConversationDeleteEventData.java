package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.azelf.event.data.EventData;

/**
 * Carries the id of the conversation annotation to delete, and the callback told of the result,
 * with the PROCESS_DELETE_CONVERSATION_ANNOTATION event.
 */
public class ConversationDeleteEventData extends EventData {

    private static final long serialVersionUID = 1L;

    private final String annotationId;
    private final transient ConversationDeleteCallback callback;

    public ConversationDeleteEventData(String annotationId, ConversationDeleteCallback callback) {
        this.annotationId = annotationId;
        this.callback = callback;
    }

    public String getAnnotationId() {
        return annotationId;
    }

    /** May be null: then nobody waits for the result. */
    public ConversationDeleteCallback getCallback() {
        return callback;
    }
}
