/*
 * Event pairing a Conversation with the side panel view that was current when the event was built.
 * SidePanelView.current() is read once in the constructor, so the stored reference does not follow
 * later view switches.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.azelf.event.data.EventData;

public class ConversationViewEvent extends EventData {

    private final Conversation conversation;
    private final SidePanelView sidePanelView;

    public ConversationViewEvent(Conversation conversation) {
        this.conversation = conversation;
        this.sidePanelView = SidePanelView.current();
    }

    public Conversation getConversation() {
        return conversation;
    }

    public SidePanelView getSidePanelView() {
        return sidePanelView;
    }
}
