/*
 * ConversationEventHandler variant that checks the thread container. It matches when the container
 * view is a ConversationThreadPanel3 showing the queried conversation while the side panel shows
 * its thread.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;

public class ConversationPanelHandler extends ConversationEventHandler {

	@Override
	protected boolean matchesConversation(View panelView, ListsSidePanel sidePanel, String id) {
		if ( panelView != null && panelView.getNativeView() instanceof ConversationThreadPanel3 ) {
			ConversationThreadPanel3 panel = (ConversationThreadPanel3) panelView.getNativeView();
			// The conversation is compared only when isThreadShown() returns true;
			// otherwise the panel never matches.
			if ( sidePanel.isThreadShown() ) {
				Conversation conversation = panel.getConversation();
				if ( conversation != null ) {
					return StringUtils.equals( conversation.getConversationId(), id );
				}
			}			
		}
		return false;
	}

	@Override
	protected String resolveViewId(SidePanelView svp) {
		// This is the same view that showNavigationList inspects. Pruning needs a different
		// conversation id and matching needs an equal one, so for one panel only one of the two
		// ever happens.
		return svp.getContainerView().getName();
	}

}
