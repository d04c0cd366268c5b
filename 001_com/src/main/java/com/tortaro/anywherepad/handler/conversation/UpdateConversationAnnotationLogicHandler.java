package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.conversation2.ConversationException;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationMoveEventData;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.conversations.net.rpc.api.params.ConversationUpdateParams;

/**
 * Handles PROCESS_UPDATE_CONVERSATION_ANNOTATION: sends a changed page annotation of a conversation
 * (its rectangles and highlight colour index) to the conversation server and tells the event's
 * callback the result.
 */
public class UpdateConversationAnnotationLogicHandler extends LogicEventHandler {

    @SuppressWarnings("unchecked")
    @Override
    public void handleEvent(LogicEvent event) {
        final ConversationMoveEventData data = (ConversationMoveEventData) event.getEventData();
        final Annotation annotation = data.getAnnotation();
        final ResponseCallback<Void> callback = data.getCallback();
        final ConversationUpdateParams params = ConversationUpdateParams.newBuilder(annotation.getAnnotationId())
                .setAnnotation(ConversationSessions.toAnnotationRectangles(annotation.getAllItems()),
                        String.valueOf(annotation.getColor()))
                .build();
        try {
            ConversationManager.getInstance().updateConversation(params, callback);
        } catch (ConversationException e) {
            if (callback != null) {
                callback.handleError(e);
            }
        }
    }
}
