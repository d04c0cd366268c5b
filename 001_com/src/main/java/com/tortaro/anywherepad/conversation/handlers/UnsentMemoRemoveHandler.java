/*
 * Deletes an unsent memo. The memo, its attachments and its memo row are removed in one
 * transaction. The model is then updated synchronously, and a REMOVE_MEMO UI event is raised.
 * Database errors are only logged, so the model and UI steps run even when the delete failed.
 */
package com.tortaro.anywherepad.conversation.handlers;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.handler.ConvIdEventData;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.events.data.ConversationEventData;
import com.tortaro.anywherepad.event.conversation.ConversationUpdateEvent;
import com.tortaro.anywherepad.handler.conversation.UpdateConversationLogicHandler;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnsentMemoRemoveHandler extends DatabaseEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(UnsentMemoRemoveHandler.class);

	@Override
	public void handleEvent(DatabaseEvent event) {
		// The cast assumes ConversationEventData. Its getConversation returns the memo to delete.
		Memo memo = ((ConversationEventData) event.getEventData()).getConversation();

		removeUnsentMemo(memo.getConversationId(), memo.getMemoId());
		removeMemo(memo);
	}

	private void removeUnsentMemo(String convId, String memoId) {
		User loginUser = AppContext.getLoginUser();
		String serverId = loginUser.getServerId();
		// This runs outside the try. A null login user or a non-numeric user id therefore throws
		// out of handleEvent, and removeMemo is not called.
		Long userId = Long.parseLong(loginUser.getUserId());

		try{
			try(Connection connection = Database.getConnection(false)){
				try {
					ConversationStore.deleteMemoAndAttachments(connection, convId, serverId, userId, memoId);
					com.tortaro.anywherepad.persistence.tables.conversation.Memo memoToRemove = new com.tortaro.anywherepad.persistence.tables.conversation.Memo();
					memoToRemove.populateMemo(convId, serverId, userId, memoId);
					// Deletes the memo row that matches all four columns set by populateMemo. This
					// happens after ConversationStore has removed the memo and its attachments, in
					// the same transaction.
					memoToRemove.deleteByFields(connection, "CONV_ID", "SERVER_ID", "CREATE_BY", "MEMO_ID");
					connection.commit();
				} catch(Exception e) { 
					connection.rollback();
					throw e;
				}
			}
		}catch(Exception e) {
			logger.error("An error occured while removing the unsent memo with " + "memo_id = " + memoId, e);
		}
	}

	private void removeMemo(Memo memo) {

		notifyConversationUpdated(memo.getConversationId());
		// Raised only after notifyConversationUpdated returns, so the UI removal comes after the
		// model update, or after its failure was logged.
		Application.raiseEvent(Events.newUIEvent(ConversationEvent.REMOVE_MEMO, new ConvIdEventData(memo), IModel.class).build());
	}

	private void notifyConversationUpdated(String convId) {
		// new Integer makes a separate object, unlike the cached Integer.valueOf(0), so this
		// tracker is never the same object as another tracker.
		Integer tracker = new Integer(0);
		ConversationUpdateEvent listener = 
				new ConversationUpdateEvent(ServerNotificationType.conversation_updated, convId, tracker);
		// wait till model update logic completes before refreshing UI
		try {
			// get() blocks this handler's thread until the sync event has finished on the update
			// executor. A failure or an interrupt is logged, and the caller goes on to raise the
			// UI event.
			UpdateConversationLogicHandler.executor.submit(()->{
				Application.raiseSyncEvent(Events.newLogicEvent(ConversationEvent.UPDATE_CONVERSATION, listener, IModel.class).build());
			}).get();
		} catch (Exception e) {
			logger.error("Failed to wait for update conversation to finish.",e);
		}
	}

}
