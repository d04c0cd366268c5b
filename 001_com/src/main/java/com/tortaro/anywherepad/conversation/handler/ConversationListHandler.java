package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

/**
 * Handler that cares about cases when we need to show side panel with conversations
 */
public class ConversationListHandler extends UIEventHandler {
	/**
	 * Passes the conversation and its navigation list from the event data
	 * to the given side panel view on the UI thread.
	 */
	@Override
	public void handleEvent(UIEvent event) {
		IEventData data = event.getEventData();
		Conversation initialConversation = (Conversation) data.get("conversation");
		// The navigation list travels under its own key next to the initial conversation; a
		// missing entry is passed on to the task as null.
		ConversationList navigationList = (ConversationList) data.get( "conversationNavigationList" );
		
		SidePanelView svp = (SidePanelView) data.get("sidePanelView");
		// Looks the panel up by the view name from "sidePanelView", so that entry must be present
		// in the event data.
		ListsSidePanel sidePanelView = (ListsSidePanel) event.getView( svp.getViewName() ).getNativeView();
		SwtUtils.runOnUi( new ConversationListTask(this, sidePanelView, initialConversation, navigationList), true );
	}
}
