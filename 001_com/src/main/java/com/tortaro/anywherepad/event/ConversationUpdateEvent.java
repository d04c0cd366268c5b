/*
 * Event storing a Conversation under "conversation" and a boolean under "updateUI", which readers
 * fetch by those keys.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.azelf.event.data.EventData;

public class ConversationUpdateEvent extends EventData {

    private static final long serialVersionUID = -4709790268536519268L;

    /**
     * The one-argument form sets updateUI to true.
     */
    public ConversationUpdateEvent(Conversation conversation) {
        this(conversation, true);
    }

    public ConversationUpdateEvent(Conversation conversation, boolean updateConvoUI) {
        set("conversation", conversation);
        set("updateUI", updateConvoUI);
    }
}
