package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.azelf.event.data.EventData;

/**
 * Carries a changed conversation annotation, the controller that shows it, and the callback told
 * of the result, with the PROCESS_UPDATE_CONVERSATION_ANNOTATION event.
 */
public class ConversationMoveEventData extends EventData {

    private static final long serialVersionUID = 1L;

    private final transient AnnotationController controller;
    private final transient Annotation annotation;
    private final transient ResponseCallback callback;

    public ConversationMoveEventData(AnnotationController controller, Annotation annotation, ResponseCallback callback) {
        this.controller = controller;
        this.annotation = annotation;
        this.callback = callback;
    }

    public AnnotationController getController() {
        return controller;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public ResponseCallback getCallback() {
        return callback;
    }
}
