/*
 * Resets thread panel scrolling after a memo-selection event. It ignores event data that is not a
 * ConversationMemoSelectedEvent and looks up the view under each ContainerViewType name. For every
 * live ConversationThreadPanel3 showing the event's conversation, it calls applyStatus, which
 * queues a ConversationStatusTask on the UI thread. The MemoFetchMode from the event then picks
 * the scroll direction inside that task.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.event.ConversationMemoSelectedEvent;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.memo.download.MemoFetchMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles {@link ConversationMemoSelectedEvent} by reseting the scroller position after it.
 */
public class ConversationStatusHandler extends UIEventHandler {

	@Override
	public void handleEvent(UIEvent event) {
		IEventData data = event.getEventData();

		// Unlike the cast-based handlers in this package, other payload types are ignored here
		// instead of throwing.
		if ( data instanceof ConversationMemoSelectedEvent ) {
			ConversationMemoSelectedEvent handle = (ConversationMemoSelectedEvent) data;

			String convId = handle.getConvId();
			MemoFetchMode memoStatus = handle.getMemo();

			ContainerViewType[] values = ContainerViewType.values();
			for (ContainerViewType value: values) {
				View convView = event.getView( value.getName() );
				if ( convView != null && convView.getNativeView() instanceof ConversationThreadPanel3 ) {
					ConversationThreadPanel3 view = (ConversationThreadPanel3) convView.getNativeView();
					if ( !view.isDisposed() ) {
						Conversation conversation = view.getConversation();
						if ( conversation != null && StringUtils.equals( conversation.getConversationId(), convId ) ) {
							applyStatus(memoStatus, view);
						}
					}
				}
			}

		}		
	}

	/**
	 * Overridable hook; the caller checks disposal before queuing, and ConversationStatusTask does
	 * not check it again when it runs.
	 */
	protected void applyStatus( MemoFetchMode  memoStatus, final ConversationThreadPanel3 view ) {
		SwtUtils.runOnUi( new ConversationStatusTask(this, memoStatus, view), true );
	}

}
