/*
 * Extends the draft save to store a conversation together with its unsent memos. The inherited
 * saveConversation and one saveMemo per memo, with its attachments and their metadata, run in a
 * single transaction. After the commit, the model is updated synchronously and each memo is queued
 * for its own model update. These later steps are in the same try block, so a failed save skips
 * them. Unlike saveDraft, no reload event is raised.
 */
package com.tortaro.anywherepad.conversation.handlers;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.persistence.tables.conversation.Attachment;
import com.tortaro.anywherepad.persistence.tables.conversation.AttachmentMetadata;
import com.tortaro.anywherepad.event.conversation.ConversationMemoEvent;
import com.tortaro.anywherepad.event.conversation.ConversationUpdateEvent;
import com.tortaro.anywherepad.events.data.SubscriptionListEventData;
import com.tortaro.anywherepad.handler.conversation.UpdateConversationLogicHandler;
import com.tortaro.anywherepad.handler.conversation.UpdateConversationsMemoLogicHandler;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnsentMemoSaveHandler extends ConversationSaveHandler {

	private static final Logger logger = LoggerFactory.getLogger(UnsentMemoSaveHandler.class);

	@Override
	public void handleEvent(DatabaseEvent event) {
		// Replaces the parent's dispatch, so every event must carry SubscriptionListEventData.
		// Other data types throw ClassCastException here.
		SubscriptionListEventData listener = (SubscriptionListEventData) event.getEventData();
		saveUnsentMemos(listener);
	}

	private void saveUnsentMemos(SubscriptionListEventData c) {
		Conversation conv = c.getTarget(); 
		String convId = conv.getConversationId();
		try {
			User loginUser = AppContext.getLoginUser();			
			String serverId = loginUser.getServerId();
			String userId = loginUser.getUserId();
			// The items are assumed to be Memo objects. An item of another type throws
			// ClassCastException in the save loop, and the whole transaction is rolled back.
			@SuppressWarnings("unchecked")
			List<Memo> unsentMemos = c.getItems();
			
			try(Connection connection = Database.getConnection(false)){
				try {
					saveConversation(connection, c, conv, serverId, userId);	
					for(Memo unsentMemo: unsentMemos) {
						saveMemo(connection, unsentMemo, convId, serverId, userId);
					}
					connection.commit();
				} catch(Exception e) { 
					connection.rollback();
					throw e;
				}
			}
			// Reached only after the commit worked, and it blocks until the model update has
			// finished.
			notifyConversationUpdated(conv, convId);
			for(Memo memo : unsentMemos) {
				// Each memo is queued on its own on the memo executor and is not awaited. The
				// false flag and the null model class are passed as they are to
				// ConversationMemoEvent and the logic event.
				UpdateConversationsMemoLogicHandler.executor.execute(()->{
					Application.raiseSyncEvent(Events.newLogicEvent(ConversationEvent.UPDATE_CONVERSATIONS_MEMO, new ConversationMemoEvent(memo, false), null).build());
				});
			}
		}catch(Exception e) {
			logger.error(String.format("Unable to save unsent memo for convId: %s", convId), e);
		}
	}
	
	private void notifyConversationUpdated(Conversation conv, String convId) {
		Integer tracker = new Integer(0);
		// An active conversation is reported as inserted, and any other as updated.
		ConversationUpdateEvent listener = 
				new ConversationUpdateEvent(conv.isActive()? ServerNotificationType.conversation_inserted: ServerNotificationType.conversation_updated, convId, tracker);
		// wait till model update logic completes before refreshing UI
		try {
			// Waits for the update to finish, as in the remove handler. A failure here is logged,
			// and the memo events below are still queued.
			UpdateConversationLogicHandler.executor.submit(()->{
				Application.raiseSyncEvent(Events.newLogicEvent(ConversationEvent.UPDATE_CONVERSATION, listener, IModel.class).build());
			}).get();
		} catch (Exception e) {
			logger.error("Failed to wait for update conversation to finish.",e);
		}
	}	

	/**
	 * Saves each attachment, then its metadata, then the memo row, all on the caller's connection
	 * and without committing. Attachments are keyed by conversation, server and user, and carry
	 * the memo's number and id. Metadata rows are built by ConversationStore from the clip's
	 * attribute map and clip id.
	 */
	private void saveMemo(Connection connection, Memo unsentMemo, String convId, String serverId, String userId) {
		// A non-numeric user id throws NumberFormatException, which leads the caller to roll back.
		Long userIdRpc = Long.parseLong(userId);
		Long memoNumber = unsentMemo.getMemoNumber();
		String memoId = unsentMemo.getMemoId();

		com.tortaro.anywherepad.persistence.tables.conversation.Memo m = new com.tortaro.anywherepad.persistence.tables.conversation.Memo();
		m.clearUpdateFields();
		m.fromMemo(unsentMemo);
		m.setServerId(serverId);
		m.setCreateBy(userId);

		for(VoiceClip v: unsentMemo.getAttachments()) {
			Attachment attachment = new Attachment();
			attachment.clearUpdateFields();
			attachment.fromAttachment(v);
			attachment.populate(convId, serverId, userIdRpc);
			attachment.setValue("MEMO_NUMBER", memoNumber);
			attachment.setValue("MEMO_ID", memoId);
			attachment.save(connection);
			Map<String, String> attribClipAttr = v.getAttributes();		
			// Clips with null or empty attributes get no metadata rows.
			if (attribClipAttr != null && !attribClipAttr.isEmpty()) { 
				List<AttachmentMetadata> records = ConversationStore.buildMetadataRecords(attribClipAttr, convId, v.getClipId(), serverId, userIdRpc );
				for (AttachmentMetadata meta : records) {
					meta.save(connection);
				}
			}
		}	

		m.save(connection);
	}
}
