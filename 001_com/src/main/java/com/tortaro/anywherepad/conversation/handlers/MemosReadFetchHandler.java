/*
 * Applies read-memo notifications to stored conversations. handleEvent takes the notification and
 * an optional tracker from the event data and queues a MemosReadTask on a single-thread executor,
 * so notifications are handled one at a time in the order they arrive. The task calls
 * updateLatestRead. That method reduces the notification to one last-read number per conversation
 * and updates the existing rows in one transaction. It then passes the map to the memos-read logic
 * executor, which updates the model with a sync event.
 */
package com.tortaro.anywherepad.conversation.handlers;

import com.tortaro.app.NamedThreadFactory;
import com.tortaro.anywherepad.handler.conversation.UpdateMemosReadLogicHandler;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.event.conversation.ConversationsUpdatedEvent;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;
import com.tortaro.conversations.net.rpc.api.params.ReadMemos;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemosReadFetchHandler extends DatabaseEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(MemosReadFetchHandler.class);	

	/**
	 * Each handler instance has its own single worker thread, named after this class, so two
	 * notifications are never written at the same time.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(MemosReadFetchHandler.class.getSimpleName(), 1));

	@Override
	public void handleEvent(DatabaseEvent event) {
		IEventData data = event.getEventData();
		// Both values are read by key and cast. A value of another type throws ClassCastException
		// here, before anything is queued. A null notification is still queued: the task does
		// nothing with it but still notifies the tracker.
		MemosReadFetchNotification memosReadFetch = (MemosReadFetchNotification) data.get("fetchedMemosReadNotification");
		Integer reconnectTracker = (Integer)data.get("tracker"); 

		executor.execute(new MemosReadTask(this, memosReadFetch, reconnectTracker));
	}

	/**
	 * Called from MemosReadTask on the executor thread. A null notification does nothing, and no
	 * model event is raised for it.
	 */
	final void updateLatestRead(MemosReadFetchNotification memosReadFetch) {
		if(memosReadFetch != null) {
			List<ReadMemos> readMemos = memosReadFetch.read_memos;

			User loginUser = AppContext.getLoginUser();
			//Flatten out memos read into a map of conv id to last read memo number and update each conversation
			HashMap<String, Long> latestReadMap = new HashMap<String, Long>();
			ConversationRow conversation = new ConversationRow();
			// With no login user, the server id and creator are left unset, and the rows are still
			// looked up with those values missing.
			if(loginUser != null) {
				conversation.setServerId(loginUser.getServerId()); 
				conversation.setCreateBy(loginUser.getUserId());
			}

			conversation.setUpdateFields(new HashSet<String>());

			// Entries with no last-read number are skipped. A later entry for the same
			// conversation replaces an earlier one: entries (A,5), (B,null), (A,3) give the map
			// {A=3}, so the last entry wins, not the highest number.
			for(ReadMemos readMemo : readMemos) {
				if(readMemo.last_read_memo_number == null){
					continue;
				}
				latestReadMap.put(readMemo.conv_id, readMemo.last_read_memo_number);
			}

			try {
				try(Connection connection = Database.getConnection(false)){
					try {
						// One ConversationRow is reused for every entry. clearUpdateFields resets
						// the tracked fields so they do not carry over from the previous
						// conversation.
						for(Map.Entry<String, Long> entry : latestReadMap.entrySet()) {
							conversation.setConvId(entry.getKey());
							conversation.clearUpdateFields();

							//There may be no conversation record in DB yet, prevent to update when not needed
							if(conversation.exists( connection)) {
								// The stored row is loaded first, so the two update calls work on
								// its current values.
								conversation.retrieveByPk( connection);
								conversation.updateLatestMemoSeen( connection, entry.getValue());
								conversation.updateLatestMemoNumber( connection, entry.getValue());
								
								// The row is saved only when one of the update calls tracked a
								// field, so a row that did not change is not written.
								if(!conversation.getUpdateFields().isEmpty()) {
									conversation.save( connection);
								}
							}else {
								// A missing conversation is logged and skipped, not created, and
								// the loop goes on with the other entries.
								logger.error(String.format("Conversation does not exist in DB yet. Cannot update latest read of %s to %s",conversation.getConvId(),entry.getValue()));
							}
						}
							
						// One commit covers every conversation. Any exception in the loop rolls
						// all of them back.
						connection.commit();
					} catch(Exception e) { 
						connection.rollback();
						throw e;
					}
				}
			}catch(Exception e) {
				logger.error("Unable to update latest read of conversations",e);
			}

			//Update conversation model accordingly if needed : 
			ConversationsUpdatedEvent updateListener = new ConversationsUpdatedEvent(latestReadMap);
			// Runs on UpdateMemosReadLogicHandler's executor and is not awaited. It also runs when
			// the transaction failed, and the map it carries includes conversations that were not
			// found in the database.
			UpdateMemosReadLogicHandler.executor.execute(()->{
				Application.raiseSyncEvent(Events.newLogicEvent(ConversationEvent.UPDATE_MEMOS_READ, updateListener, IModel.class).build());
			});
		}
	}
}
