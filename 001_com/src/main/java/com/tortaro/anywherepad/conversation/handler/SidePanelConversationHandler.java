/*
 * Reads a Conversation and a SidePanelView from the event data, resolves that side panel's native
 * ListsSidePanel, and queues a SidePanelConversationTask that shows the conversation's members.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class SidePanelConversationHandler extends UIEventHandler {

	/**
	 * Passes the conversation from the event data to the given
	 * side panel view on the UI thread.
	 */
	@Override
	public void handleEvent(UIEvent event) {
		IEventData data = event.getEventData();
		Conversation conversation = (Conversation) data.get("conversation");
		SidePanelView svp = (SidePanelView) data.get("sidePanelView");
		// A missing sidePanelView entry or an unregistered view throws NullPointerException, and a
		// native view of another type throws ClassCastException.
		ListsSidePanel sidePanelView = (ListsSidePanel) event.getView( svp.getViewName() ).getNativeView();
		SwtUtils.runOnUi( new SidePanelConversationTask(this, sidePanelView, conversation), true );
	}
}
