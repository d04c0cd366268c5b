/*
 * Saves a conversation's draft state, or the highlights of its link, when a database event
 * arrives, and picks the path from the event data's type. Subscription data goes to saveDraft. It
 * writes the conversation row, its link and its participants through saveConversation in one
 * transaction, then raises a reload event whether or not the save worked. Wrapper data carries an
 * annotation, and its highlights are written only to a link row that already exists.
 * saveConversation never commits, so the unsent-memo subclass can run it inside its own
 * transaction.
 */
package com.tortaro.anywherepad.conversation.handlers;

import com.tortaro.anywherepad.conversation.Contact;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationLink;
import com.tortaro.anywherepad.persistence.tables.conversation.ParticipantRecord;
import com.tortaro.anywherepad.events.data.SubscriptionEventData;
import com.tortaro.anywherepad.events.data.WrapperEventData;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;

import java.sql.Connection;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationSaveHandler extends DatabaseEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(ConversationSaveHandler.class);	

	@Override
	public void handleEvent(DatabaseEvent event) {
		IEventData data = event.getEventData();
		// Event data of any other type is ignored, and nothing is logged.
		if(data instanceof SubscriptionEventData){
			SubscriptionEventData dbEvent = (SubscriptionEventData) data;
			saveDraft(dbEvent);
		}else if(data instanceof WrapperEventData) {
			saveConversationLink(((WrapperEventData)data).getWrapped());
		}
	}

	private void saveDraft( SubscriptionEventData c) {
		Conversation conv = c.getTarget(); 
		String convId = conv.getConversationId();

		try {
			User loginUser = AppContext.getLoginUser();
			String serverId = loginUser.getServerId();
			String userId = loginUser.getUserId();

			// Commit and rollback are done by hand on this connection, so all writes made by
			// saveConversation are kept together or dropped together.
			try(Connection connection = Database.getConnection(false)){
				try {
					saveConversation(connection, c, conv, serverId, userId);
					connection.commit();
				} catch(Exception e) { 
					connection.rollback();
					// Rethrowing after the rollback hands the failure to the outer catch, which
					// logs it with the conversation id. The reload event below is raised anyway.
					throw e;
				}
			}

		}catch(Exception e) {
			// This also catches a NullPointerException if getLoginUser returns null, because
			// getServerId is then called on null.
			logger.error(String.format("Unable to save draft text for convId: %s", convId), e);
		}
		// reload the conversations from DB
		Application.raiseEvent(Events.newDatabaseEvent(ConversationEvent.RETRIEVE_CONVERSATIONS_FROM_DB, new EventData()).build());
	}

	/**
	 * Runs on the caller's connection and leaves commit and rollback to the caller. If the
	 * conversation row exists, only VISIBILITY and DRAFT_TEXT are set on it. Otherwise a full row
	 * and a new ConversationLink are built, so a link is only created the first time a
	 * conversation is saved.
	 */
	protected void saveConversation(Connection connection, SubscriptionEventData c, Conversation conv, String serverId, String userId) {
		String convId = conv.getConversationId();
		
		com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow dbConv = new com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow();
		dbConv.setUpdateFields(new HashSet<String>());
		dbConv.clearUpdateFields();
		// Long.valueOf throws NumberFormatException if the user id is not numeric, and the caller
		// then rolls back.
		dbConv.populate(convId, serverId, Long.valueOf(userId));

		// Visibility comes from the subject through ConversationSessions. It decides both the
		// VISIBILITY column and whether participants are written below.
		ConversationVisibility visibility = 
				ConversationSessions.visibilityOf(conv.getSubject());

		if(dbConv.exists(connection)) {
			dbConv.setValueTracked("VISIBILITY", visibility.rpcValue, true);
			dbConv.setValueTracked("DRAFT_TEXT", conv.getSubtitle(), true);
			dbConv.save(connection);
		}else {
			dbConv.fromConversation(conv, c.getSubscriptionType(), visibility);					
			dbConv.save(connection);

			ConversationLink link = new ConversationLink();
			link.populate(convId, serverId, Long.valueOf(userId));
			// The link is tied to the subscription id carried by the event, not to the
			// conversation alone.
			link.fromConversation(conv, c.getSubscriptionId());
			link.save(connection);
		}

		// Runs on every save, before the private check, so the loop below is the only place where
		// participant rows are written again.
		deleteParticipants(connection, convId, serverId, userId);
		// Compares the raw rpcValue strings. StringUtils.equals returns false when only one side
		// is null instead of throwing.
		if(StringUtils.equals(visibility.rpcValue, ConversationVisibility.private_visibility.rpcValue)) {
			//participants are only saved for private conversations
			for(Contact cont: conv.getMembers()) {
				// Writes one record per member, keyed by conversation, server and user, with the
				// contact id as PARTICIPANT_ID.
				ParticipantRecord part = new ParticipantRecord();
				part.clearUpdateFields();
				part.populate(convId, serverId, Long.valueOf(userId));
				part.setValueTracked("PARTICIPANT_ID", cont.getId(), true);
				part.save(connection);
			}
		}
	}
	
	/**
	 * The annotation id is used as the conversation id. If no link row exists, nothing is written
	 * and the connection closes without a commit. The color is stored as its String.valueOf form,
	 * and the annotation items are turned into rectangles by ConversationSessions.
	 */
	private void saveConversationLink( Annotation annotation) {
		
		String convId = annotation.getAnnotationId();		
		try {
			User loginUser = AppContext.getLoginUser();			
			String serverId = loginUser.getServerId();
			String userId = loginUser.getUserId();
			try(Connection connection = Database.getConnection(false)){
				try {
					ConversationLink link = new ConversationLink();
					link.populate(convId, serverId, Long.valueOf(userId));
					if(link.exists(connection)) {
						link.setHighlights(String.valueOf(annotation.getColor()), ConversationSessions.toAnnotationRectangles(annotation.getAllItems()));
						link.save(connection);
						connection.commit();
					}						
				} catch(Exception e) { 
					connection.rollback();
					throw e;
				}
			}

		}catch(Exception e) {
			logger.error("Unable to save conversation link of convId: " + convId, e);
		}
	}

	/**
	 * Builds a participant record keyed on conversation, server and user, and passes it to
	 * persistKeys on the caller's connection without committing.
	 */
	private void deleteParticipants(Connection connection, String convId, String serverId, String userId) {
		ParticipantRecord part = new ParticipantRecord();
		part.clearUpdateFields();
		part.populate(convId, serverId, Long.valueOf(userId));
		part.persistKeys(connection);
	}
}
