/*
 * Queues action-item changes for upload by writing rows to UPLOAD_ACTION_ITEM_QUEUE. The typed
 * getters and setters map each column onto the base entity's field store, and defineFields
 * registers these columns on top of the parent's fields. queueActionItem is the entry point. It
 * copies ids, change count and last-modified data from an AgendaItem, stamps the current user and
 * session name from AppContext, and saves the row in its own committed transaction.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Connection;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionItemUpload extends AutoFieldEntity {
	public static final Logger LOGGER = LoggerFactory.getLogger(ActionItemUpload.class);

	public static final String TABLE_NAME          =  "UPLOAD_ACTION_ITEM_QUEUE";
	public static final String ACTION_TYPE_FIELD   = "ACTION_TYPE";
	public static final String ACTION_ITEM_ID_FIELD= "ACTION_ITEM_ID";
	public static final String MEETING_ID_FIELD    = "MEETING_ID";
	public static final String AGENDA_ID_FIELD     = "AGENDA_ID";
	public static final String CREATE_BY_FIELD     = "CREATE_BY";
	public static final String CHANGE_COUNT_FIELD  = "CHANGE_COUNT";
	public static final String LAST_MOD_DT_FIELD   = "LAST_MOD_DT";
	public static final String LAST_MOD_BY_FIELD   = "LAST_MOD_BY";
	public static final String SERVER_ID_FIELD     = "SERVER_ID";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		addField(ACTION_TYPE_FIELD, Types.VARCHAR);
		addField(ACTION_ITEM_ID_FIELD, Types.VARCHAR);
		addField(MEETING_ID_FIELD, Types.VARCHAR);
		addField(AGENDA_ID_FIELD, Types.VARCHAR);
		addField(CREATE_BY_FIELD, Types.VARCHAR);
		addField(SERVER_ID_FIELD, Types.VARCHAR);
		addField(CHANGE_COUNT_FIELD, Types.INTEGER);
		addField(LAST_MOD_DT_FIELD, Types.VARCHAR);
		addField(LAST_MOD_BY_FIELD, Types.VARCHAR);
		// A queue row is identified by action item, creator and server together. The same action
		// item queued by two users, or from two sessions, therefore gets separate keys, and
		// MEETING_ID and AGENDA_ID play no part in the key.
		addPKFields(ACTION_ITEM_ID_FIELD,CREATE_BY_FIELD,SERVER_ID_FIELD);
	}
	public void setActionType(String value) {
		setValue(ACTION_TYPE_FIELD, value);
	}
	public String getActionType() {
		return getStringValue(ACTION_TYPE_FIELD);
	}
	public void setActionItemId(String value) {
		setValue(ACTION_ITEM_ID_FIELD, value);
	}
	public String getActionItemId() {
		return getStringValue(ACTION_ITEM_ID_FIELD);
	}
	public void setMeetingId(String value) {
		setValue(MEETING_ID_FIELD, value);
	}
	public String getMeetingId() {
		return getStringValue(MEETING_ID_FIELD);
	}
	public void setAgendaId(String value) {
		setValue(AGENDA_ID_FIELD, value);
	}
	public String getAgendaId() {
		return getStringValue(AGENDA_ID_FIELD);
	}

	public void setCreateBy(String value) {
		setValue(CREATE_BY_FIELD, value);
	}
	public String getCreateBy() {
		return getStringValue(CREATE_BY_FIELD);
	}

	public  void setServerId(String serverId) {
		setValue(SERVER_ID_FIELD, serverId);
	}
	public int getChangeCount() {
		return getInteger(CHANGE_COUNT_FIELD);
	}
	public void setChangeCount(int i) {
		setValue(CHANGE_COUNT_FIELD, i);
	}
	public String getLastModDt() {
		return getStringValue(LAST_MOD_DT_FIELD);
	}
	public void setLastModDt(String value) {
		setValue(LAST_MOD_DT_FIELD, value);
	}
	public String getLastModBy() {
		return getStringValue(LAST_MOD_BY_FIELD);
	}
	public void setLastModBy(String value) {
		setValue(LAST_MOD_BY_FIELD, value);
	}
	public String getServerId() {
		return getStringValue(SERVER_ID_FIELD);
	}

	/**
	 * Failures never reach the caller. A null item is only logged as a warning, and any exception
	 * from connecting, saving, committing or rolling back ends in the outer catch, which logs it
	 * with the item id. actionType is stored exactly as given.
	 */
	public static void queueActionItem(String actionType, AgendaItem actionItem) {
		if( actionItem == null ) {
			LOGGER.warn("Attempted to save a null action item in upload table.");
			return;
		}
		
		// Try-with-resources closes the connection whether the save succeeds or fails; the row is
		// made durable only by the explicit commit below.
		try (Connection conn = Database.connect(false);) {
			try {
				ActionItemUpload uploadAi = new ActionItemUpload();
				uploadAi.setActionType(actionType);
				uploadAi.setActionItemId(actionItem.getActionItemId());
				uploadAi.setAgendaId(actionItem.getAgendaId());
				uploadAi.setMeetingId(actionItem.getMeetingId());
				uploadAi.setChangeCount(actionItem.getChangeCountValue());
				uploadAi.setLastModDt(actionItem.getLastModDt());
				uploadAi.setLastModBy(actionItem.getLastModifiedBy());
				// Creator and server come from the app context, not from the action item, so the
				// caller's session decides these key values.
				uploadAi.setCreateBy(AppContext.getUserIdValue());
				uploadAi.setServerId(AppContext.getCurrentSessionName());
				uploadAi.save(conn);
				conn.commit();
			} catch ( Exception e ) {
				// Undo the partial save before rethrowing, so the outer handler logs the error and
				// the connection closes with nothing pending.
				conn.rollback();
				throw e;
			}
		} catch( Exception e ) {
			LOGGER.error("Unable to save Agenda Action Item Queue, id: " + actionItem.getActionItemId(), e);
		}
	}
}
