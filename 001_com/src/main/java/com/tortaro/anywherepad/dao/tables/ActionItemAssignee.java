package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * One assignee of an action item, in list order (SEQ), kept per server and owner (the session's
 * server and the logged-in user).
 */
public class ActionItemAssignee extends TableRecord {
	public static final String TABLE_NAME = "ACTION_ITEM_ASSIGNEE";
	public static final String ACTION_ITEM_ID = "ACTION_ITEM_ID";
	public static final String SEQ = "SEQ";
	public static final String USER_ID = "ASSIGN_USER_ID";
	public static final String NAME = "ASSIGN_TO";
	public static final String EMAIL = "EMAIL";
	public static final String PROMPTED = "PROMPTED";
	public static final String NOTIF_DT = "NOTIF_DT";
	public static final String NOTIFY_TRIGGERED = "NOTIFY_TRIGGERED";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String CREATE_BY = "CREATE_BY";

	@Override
	public void defineFields() {
		setFieldType(ACTION_ITEM_ID, Types.VARCHAR);
		setFieldType(SEQ, Types.INTEGER);
		setFieldType(USER_ID, Types.VARCHAR);
		setFieldType(NAME, Types.VARCHAR);
		setFieldType(EMAIL, Types.VARCHAR);
		setFieldType(PROMPTED, Types.VARCHAR);
		setFieldType(NOTIF_DT, Types.VARCHAR);
		setFieldType(NOTIFY_TRIGGERED, Types.BOOLEAN);
		setFieldType(SERVER_ID, Types.VARCHAR);
		setFieldType(CREATE_BY, Types.VARCHAR);
		addPKFields(ACTION_ITEM_ID, SEQ, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** The assignees of the action item in their saved order; empty when there are none. */
	public static List<Attendee> findAssignees(Connection con, String actionItemId, String serverId, String createBy) {
		ActionItemAssignee key = new ActionItemAssignee();
		key.setValue(ACTION_ITEM_ID, actionItemId);
		key.setValue(SERVER_ID, serverId);
		key.setValue(CREATE_BY, createBy);
		key.setOrderBy(SEQ);
		List<Attendee> result = new ArrayList<>();
		for (ActionItemAssignee row : findAllByFields(con, key, ACTION_ITEM_ID, SERVER_ID, CREATE_BY)) {
			Attendee a = new Attendee(row.getStringValue(USER_ID), row.getStringValue(NAME), row.getStringValue(EMAIL),
					row.getStringValue(PROMPTED), row.getStringValue(NOTIF_DT));
			a.setNotifyTriggered(row.getBoolean(NOTIFY_TRIGGERED));
			result.add(a);
		}
		return result;
	}

	/** Replaces the stored assignees of the action item with the given list (none when empty). */
	public static void saveAssignees(Connection con, String actionItemId, List<? extends Attendee> assignees) {
		saveAssigneesWithSeq(con, actionItemId, assignees);
	}

	/** Replaces the stored assignees, numbering them in list order. */
	public static void saveAssigneesWithSeq(Connection con, String actionItemId, List<? extends Attendee> assignees) {
		String serverId = AppContext.getCurrentSessionName();
		String createBy = AppContext.getUserIdValue();
		ActionItemAssignee key = new ActionItemAssignee();
		key.setValue(ACTION_ITEM_ID, actionItemId);
		key.setValue(SERVER_ID, serverId);
		key.setValue(CREATE_BY, createBy);
		key.deleteByFields(con, ACTION_ITEM_ID, SERVER_ID, CREATE_BY);
		if (assignees == null) {
			return;
		}
		int seq = 0;
		for (Attendee a : assignees) {
			ActionItemAssignee row = new ActionItemAssignee();
			row.setValue(ACTION_ITEM_ID, actionItemId);
			row.setValue(SEQ, seq++);
			row.setValue(USER_ID, a.getId());
			row.setValue(NAME, a.getName());
			row.setValue(EMAIL, a.getEmail());
			row.setValue(PROMPTED, a.getPrompted());
			row.setValue(NOTIF_DT, a.getNotifDt());
			row.setValue(NOTIFY_TRIGGERED, a.isNotifyTriggered());
			row.setValue(SERVER_ID, serverId);
			row.setValue(CREATE_BY, createBy);
			row.insert(con);
		}
	}
}
