/*
 * Sends memo requests one at a time, in submission order, on a single named background thread, by
 * raising a synchronous send event.
 */
package com.tortaro.anywherepad.memo.send;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.conversation.ConversationFetchEvent;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueuedMemoSender implements MemoSender {
	
	private final ExecutorService executor;
	/**
	 * Only touched on the executor thread, and nothing here removes an ID. Once a conversation is
	 * inactive after a send, every later send for it first calls markCompleted.
	 */
	private final Set<String> pendingConversationIds = new HashSet<>();
	
	public QueuedMemoSender() {
		executor = Executors.newSingleThreadExecutor(
				new NamedThreadFactory("Queued Memo Sender"));
	}
	
	@Override
	public void send(Conversation conversation, MemoSendRequest requests, String username, boolean forceSend) {
		executor.execute(() -> {
			if (pendingConversationIds.contains(conversation.getConversationId())) {
				conversation.markCompleted();
			}
			
			ConversationFetchEvent e = new ConversationFetchEvent(
					conversation, 
					requests.getMemos(), 
					requests.getFiles(), 
					username, 
					forceSend);
			
			Application.raiseSyncEvent(
					Events.newLogicEvent(
							ConversationEvent.SEND_MEMO_TO_SERVER, 
							e, 
							null)
						.build());
			
			if (!conversation.isActive()) {
				pendingConversationIds.add(conversation.getConversationId());
			}
		});
	}

	@Override
	public void shutdown() {
		// Queued sends still run, but later send calls are rejected by the executor.
		executor.shutdown();
	}

}
