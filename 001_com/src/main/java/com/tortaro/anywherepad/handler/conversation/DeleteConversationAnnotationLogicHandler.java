package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation2.ConversationException;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationDeleteCallback;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationDeleteEventData;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

/**
 * Handles PROCESS_DELETE_CONVERSATION_ANNOTATION: deletes the conversation of a page annotation on
 * the conversation server (the annotation id is the conversation id) and tells the event's
 * callback the result.
 */
public class DeleteConversationAnnotationLogicHandler extends LogicEventHandler {

    @Override
    public void handleEvent(LogicEvent event) {
        final ConversationDeleteEventData data = (ConversationDeleteEventData) event.getEventData();
        final ConversationDeleteCallback callback = data.getCallback();
        try {
            ConversationManager.getInstance().deleteConversation(ConversationSessions.deleteParams(data.getAnnotationId()),
                    callback == null ? null : new ResponseCallback<Void>() {
                        @Override
                        protected void onSuccess(Void response) {
                            callback.onSuccess(response);
                        }

                        @Override
                        protected void onError(Exception e) {
                            callback.onError(e);
                        }
                    }, true);
        } catch (ConversationException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
}
