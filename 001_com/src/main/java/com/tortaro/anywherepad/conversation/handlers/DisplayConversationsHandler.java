/*
 * Refreshes the subscriptions held by ConversationManager, then raises a UI event that rebuilds
 * the conversations side panel.
 */
package com.tortaro.anywherepad.conversation.handlers;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.event.SidePanelRecreateEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayConversationsHandler extends DatabaseEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(DisplayConversationsHandler.class);

	@Override
	public void handleEvent(DatabaseEvent event) {
		// This plain call returns before the UI event is raised, so the redraw sees the refreshed
		// subscriptions.
		ConversationManager.getInstance().refreshSubscription();
		/*Refresh subscriptions then update display of the conversations list*/
		Application.raiseEvent(Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATIONS_LIST, new SidePanelRecreateEvent(true), IModel.class).build());
		
	}
}
