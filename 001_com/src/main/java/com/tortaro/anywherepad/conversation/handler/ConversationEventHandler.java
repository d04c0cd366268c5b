/*
 * Handles a conversation-id query by visiting every SidePanelView whose side panel view is a
 * ListsSidePanel. For each one, it first prunes the id from the container thread panel's current
 * page. It then asks the subclass whether the view it resolves shows that conversation, and on a
 * match queues a SidePanelRefreshTask on the UI thread. Subclasses choose the view through
 * resolveViewId and the matching rule through matchesConversation.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.event.ConversationIdQueryEvent;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;

public abstract class ConversationEventHandler extends UIEventHandler {

	@Override
	public void handleEvent(UIEvent event) {
		// The cast assumes the event data is a ConversationIdQueryEvent; any other payload throws
		// ClassCastException here.
		ConversationIdQueryEvent evt = (ConversationIdQueryEvent) event.getEventData();
		String id = evt.getConvId();
		for ( SidePanelView svp : SidePanelView.values() ) {
			View sidepanelView = event.getView( svp.getViewName() );
			if ( sidepanelView != null && sidepanelView.getNativeView() instanceof ListsSidePanel ) { 
				ListsSidePanel sidePanel = (ListsSidePanel) sidepanelView.getNativeView();
				// drops the conversation from the navigation list of a panel showing another conversation
				showNavigationList(event, svp, id);
				if ( matchesConversation( event.getView(resolveViewId(svp)), sidePanel,id)) {
					SwtUtils.runOnUi( new SidePanelRefreshTask(sidePanel), true );
				}
			}
		}
	}

	/**
	 * Acts only when the container holds a thread panel whose conversation differs from id, and
	 * queues the UI update only when removeConversation returns non-null.
	 */
	private void showNavigationList(UIEvent event, SidePanelView svp, String id) {
		View panelView = event.getView( svp.getContainerView().getName() );
		if ( panelView != null && panelView.getNativeView() instanceof ConversationThreadPanel3 ) {
			ConversationThreadPanel3 panel = (ConversationThreadPanel3) panelView.getNativeView();
			Conversation conversation = panel.getConversation();
			if ( conversation != null && !StringUtils.equals( conversation.getConversationId(), id ) ) {
				ConversationList conversations = panel.getCurrentPage();
				if ( conversations != null && conversations.removeConversation( id ) != null ) {
					SwtUtils.runOnUi( new ContainerUpdateTask(panel, conversations), true );
				}
			}
		}
	}
	
	/**
	 * Decides whether the view found under resolveViewId shows conversation id; the view may be
	 * null.
	 */
	protected abstract boolean matchesConversation(View view, ListsSidePanel sidePanel, String id);

	/**
	 * Returns the view name that handleEvent passes to event.getView for the matching check.
	 */
	protected abstract String resolveViewId(SidePanelView svp);
	
}
