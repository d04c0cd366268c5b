package com.tortaro.anywherepad.events.data;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.azelf.event.data.EventData;

/**
 * Wraps the conversation annotation whose highlight is saved with the draft conversation
 * (SAVE_DRAFT_CONVERSATION_TO_DB).
 */
public class WrapperEventData extends EventData {

    private static final long serialVersionUID = 1L;

    private final Annotation wrapped;

    public WrapperEventData(Annotation wrapped) {
        this.wrapped = wrapped;
    }

    public Annotation getWrapped() {
        return wrapped;
    }
}
