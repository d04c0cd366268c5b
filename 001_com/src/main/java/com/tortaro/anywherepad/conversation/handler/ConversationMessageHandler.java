/*
 * Forwards a memo's id to each thread panel that shows the memo's conversation. It reads the Memo
 * from ConvIdEventData and checks the view registered under each ContainerViewType name. For each
 * panel whose conversation id equals the memo's, it queues a ConversationMessageTask on the UI
 * thread.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;

public class ConversationMessageHandler extends UIEventHandler {

	@Override
	public void handleEvent(UIEvent event) {
		// The cast throws ClassCastException unless the event data is a ConvIdEventData.
		Memo memo = ((ConvIdEventData)event.getEventData()).getMemo();
		
		for( ContainerViewType value : ContainerViewType.values() ) {
			dispatchMessage(event.getView(value.getName()), memo.getConversationId(), memo.getMemoId());
		}
	}

	private void dispatchMessage(View convView, String id, String memoId) {
		if ( convView != null && convView.getNativeView() instanceof ConversationThreadPanel3 ) {
			ConversationThreadPanel3 view = (ConversationThreadPanel3) convView.getNativeView();
			Conversation conversation = view.getConversation();
			// StringUtils.equals is null-safe, so a null conversation id matches only a memo whose
			// conversation id is also null.
			if ( conversation != null && StringUtils.equals( conversation.getConversationId(), id ) ) {
				SwtUtils.runOnUi( new ConversationMessageTask( this, view, memoId), true );
			}
		}
	}
		
}
