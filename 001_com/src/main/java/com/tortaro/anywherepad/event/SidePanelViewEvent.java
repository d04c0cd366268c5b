/*
 * Event always holding a SidePanelView under "sidePanelView". Depending on the constructor, it can
 * also hold a Conversation under "conversation" and a ConversationList under
 * "conversationNavigationList". Each constructor sets only the keys for its own arguments, so
 * readers of the shorter forms find those extra keys absent.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.azelf.event.data.EventData;

public class SidePanelViewEvent extends EventData {

    private static final long serialVersionUID = -1817351896133986131L;

    public SidePanelViewEvent(SidePanelView sidePanelView) {
        set("sidePanelView", sidePanelView);
    }

    public SidePanelViewEvent(Conversation conv, SidePanelView sidePanelView) {
        set("sidePanelView", sidePanelView);
        set("conversation", conv);
    }

    public SidePanelViewEvent(Conversation conv, SidePanelView sidePanelView, ConversationList convNavList) {
        set("sidePanelView", sidePanelView);
        set("conversation", conv);
        set("conversationNavigationList", convNavList);
    }

}
