/*
 * ConversationEventHandler variant that checks the side panel's members overlay. resolveViewId
 * picks the view named by the members view value, and a match needs three things: the members list
 * shown, a ConversationMembersView there, and a conversation with the queried id.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.widgets.ConversationMembersView;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;

public class ConversationOverlayHandler extends ConversationEventHandler {

	@Override
	protected boolean matchesConversation(View overlayView, ListsSidePanel sidePanel, String id) {
		if ( sidePanel.isMembersShown() && overlayView != null && overlayView.getNativeView() instanceof ConversationMembersView ) {
			ConversationMembersView view = (ConversationMembersView) overlayView.getNativeView();
			if ( view != null ) {
				Conversation conversation = view.getConversation();
				if ( conversation != null ) {
					// StringUtils.equals is null-safe, so a null id matches only a conversation
					// whose id is null.
					return StringUtils.equals( conversation.getConversationId(), id );
				}
			}			
		}
		return false;
	}

	@Override
	protected String resolveViewId(SidePanelView svp) {
		return svp.getMembersView().getValue();
	}

}
