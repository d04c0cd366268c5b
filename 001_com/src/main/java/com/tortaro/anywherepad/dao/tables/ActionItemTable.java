/*
 * Maps action items between AgendaItem objects and rows of the ACTION_ITEM table, and runs their
 * reads, saves and deletes inside connections it opens and commits or rolls back. The column
 * constants drive defineFields, populateFromItem (item to row) and toAgendaItem (row to item), so
 * a column added to one of these needs matching changes in the others. Reads find rows by meeting,
 * highlight or key, convert each with toAgendaItem, then attach assignees, workspace info and
 * details through AssigneeService and ActionItemHelper. Writes go through saveItem, which saves or
 * deletes the row and then its companion company, localization and assignee records on the same
 * connection, leaving the commit to the caller.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.AgendaType;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.company.config.CompanyConfig;

import lombok.SneakyThrows;

/**
 * One instance holds one row's column values; the static methods create throwaway instances either
 * as search templates, with only key or filter columns set, or as rows to save.
 */
public class ActionItemTable extends AutoFieldEntity {

	private static final Logger LOG = LoggerFactory.getLogger(ActionItemTable.class);

	/**
	 * Each constant is both the database column name and the key under which setValue and
	 * getStringValue store that column's value in the row.
	 */
	public static final String ACTION_ITEM_ID_COLUMN = "ACTION_ITEM_ID";
	public static final String ASSIGN_TO_COLUMN = "ASSIGN_TO";
	public static final String ASSIGN_USER_ID_COLUMN = "ASSIGN_USER_ID";
	public static final String DUE_DT_COLUMN = "DUE_DT";
	public static final String STATUS_COLUMN = "STATUS";
	public static final String COMPL_DT_COLUMN = "COMPL_DT";
	public static final String LAST_MOD_BY_COLUMN = "LAST_MOD_BY";
	public static final String LAST_MOD_DT_COLUMN = "LAST_MOD_DT";
	public static final String MEETING_ID_COLUMN = "MEETING_ID";
	public static final String AGENDA_ID_COLUMN = "AGENDA_ID";
	public static final String ATTACH_TYPE_COLUMN = "ATTACH_TYPE";
	public static final String MESSAGE_COLUMN = "MESSAGE";
	public static final String ANNOT_DT_COLUMN = "ANNOT_DT";
	public static final String SEQ_COLUMN = "SEQ";
	public static final String CHANGE_COUNT_COLUMN = "CHANGE_COUNT";
	public static final String AUTHOR_ID_COLUMN = "AUTHOR_ID";
	public static final String AUTHOR_NAME_COLUMN = "AUTHOR_NAME";
	public static final String ARISE_FROM_AGENDA_TITLE_COLUMN = "ARISE_FROM_AGENDA_TITLE";
	public static final String ARISE_FROM_MEETING_TITLE_COLUMN = "ARISE_FROM_MEETING_TITLE";
	public static final String ARISE_FROM_MEETING_SCHED_COLUMN = "ARISE_FROM_MEETING_SCHED";
	public static final String MEETING_STATUS_COLUMN = "MEETING_STATUS";
	public static final String MEETING_TITLE_COLUMN = "MEETING_TITLE";
	public static final String MEETING_SCHED_COLUMN = "MEETING_SCHED";
	public static final String MEETING_TYPE_COLUMN = "MEETING_TYPE";
	public static final String COMPANY_ID_COLUMN = "COMPANY_ID";
	public static final String AGENDA_TITLE_COLUMN = "AGENDA_TITLE";
	public static final String HIGHLIGHT_ID_COLUMN = "HIGHLIGHT_ID";
	public static final String DOC_ID_COLUMN = "DOC_ID";
	public static final String PAGE_ID_COLUMN = "PAGE_ID";
	public static final String PROGRESS_NOTES_COLUMN = "PROGRESS_NOTES";
	public static final String HAS_CF_COLUMN = "HAS_CF";
	public static final String SERVER_ID_COLUMN = "SERVER_ID";
	public static final String CREATE_BY_COLUMN = "CREATE_BY";
	public static final String IS_PRIVATE_COLUMN = "IS_PRIVATE";
	public static final String PARENT_TYPE_COLUMN = "PARENT_TYPE";
	public static final String REMINDER_DAYS_COLUMN = "REMINDER_DAYS";
	public static final String ASSIGN_EMAIL_COLUMN = "ASSIGN_EMAIL";
	public static final String ASSIGN_PROMPTED_COLUMN = "ASSIGN_PROMPTED";
	public static final String ASSIGN_NOTIF_SENT_DT_COLUMN = "ASSIGN_NOTIF_SENT_DT";
	public static final String IS_NOTIFY_TRIGGERED_COLUMN = "IS_NOTIFY_TRIGGERED";
	public static final String ANNOT_MODE_COLUMN = "ANNOT_MODE";
	public static final String PRIMARY_WORKSPACE_COLUMN = "PRIMARY_WORKSPACE";
	public static final String PRECOMPUTED_WORKSPACE_COLUMN = "PRECOMPUTED_WORKSPACE";
	public static final String PRIMARY_MEETING_LANG_COLUMN = "PRIMARY_MEETING_LANG";
	public static final String PRIMARY_ARISE_FROM_MEETING_LANG_COLUMN = "PRIMARY_ARISE_FROM_MEETING_LANG";

	// Implementation of abstract methods

	@Override
	public String getTableName() {
		return "ACTION_ITEM";
	}

	@Override
	public void defineFields() {
		// Several date-like columns (DUE_DT, COMPL_DT, ANNOT_DT) are typed INTEGER while
		// LAST_MOD_DT is VARCHAR; toAgendaItem reads all of them back through getStringValue, and
		// getLatestModDate compares LAST_MOD_DT as text.
		setFieldType(ACTION_ITEM_ID_COLUMN, Types.VARCHAR);
		setFieldType(ASSIGN_TO_COLUMN, Types.VARCHAR);
		setFieldType(ASSIGN_USER_ID_COLUMN, Types.VARCHAR);
		setFieldType(DUE_DT_COLUMN, Types.INTEGER);
		setFieldType(STATUS_COLUMN, Types.VARCHAR);
		setFieldType(COMPL_DT_COLUMN, Types.INTEGER);
		setFieldType(LAST_MOD_BY_COLUMN, Types.INTEGER);
		setFieldType(LAST_MOD_DT_COLUMN, Types.VARCHAR);
		setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
		setFieldType(AGENDA_ID_COLUMN, Types.VARCHAR);
		setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
		setFieldType(CREATE_BY_COLUMN, Types.INTEGER);
		setFieldType(ATTACH_TYPE_COLUMN, Types.VARCHAR);
		setFieldType(ANNOT_DT_COLUMN, Types.INTEGER);
		setFieldType(SEQ_COLUMN, Types.INTEGER);
		setFieldType(CHANGE_COUNT_COLUMN, Types.INTEGER);
		setFieldType(AUTHOR_ID_COLUMN, Types.VARCHAR);
		setFieldType(AUTHOR_NAME_COLUMN, Types.VARCHAR);
		setFieldType(MESSAGE_COLUMN, Types.VARCHAR);
		setFieldType(ARISE_FROM_AGENDA_TITLE_COLUMN, Types.VARCHAR);
		setFieldType(ARISE_FROM_MEETING_TITLE_COLUMN, Types.VARCHAR);
		setFieldType(ARISE_FROM_MEETING_SCHED_COLUMN, Types.VARCHAR);
		setFieldType(MEETING_STATUS_COLUMN, Types.VARCHAR);
		setFieldType(MEETING_TITLE_COLUMN, Types.VARCHAR);
		setFieldType(MEETING_SCHED_COLUMN, Types.VARCHAR);
		setFieldType(MEETING_TYPE_COLUMN, Types.VARCHAR);
		setFieldType(COMPANY_ID_COLUMN, Types.VARCHAR);
		setFieldType(AGENDA_TITLE_COLUMN, Types.VARCHAR);
		setFieldType(HIGHLIGHT_ID_COLUMN, Types.VARCHAR);
		setFieldType(DOC_ID_COLUMN, Types.VARCHAR);
		setFieldType(PAGE_ID_COLUMN, Types.VARCHAR);
		setFieldType(PROGRESS_NOTES_COLUMN, Types.VARCHAR);
		setFieldType(HAS_CF_COLUMN, Types.VARCHAR);
		setFieldType(IS_PRIVATE_COLUMN, Types.VARCHAR);
		setFieldType(PARENT_TYPE_COLUMN, Types.VARCHAR);
		setFieldType(REMINDER_DAYS_COLUMN, Types.INTEGER);
		setFieldType(ASSIGN_EMAIL_COLUMN, Types.VARCHAR);
		setFieldType(ASSIGN_PROMPTED_COLUMN, Types.VARCHAR);
		setFieldType(ASSIGN_NOTIF_SENT_DT_COLUMN, Types.VARCHAR);
		setFieldType(IS_NOTIFY_TRIGGERED_COLUMN, Types.BOOLEAN);
		setFieldType(ANNOT_MODE_COLUMN, Types.VARCHAR);
		setFieldType(PRECOMPUTED_WORKSPACE_COLUMN, Types.VARCHAR);
		setFieldType(PRIMARY_WORKSPACE_COLUMN, Types.VARCHAR);
		setFieldType(PRIMARY_MEETING_LANG_COLUMN, Types.VARCHAR);
		setFieldType(PRIMARY_ARISE_FROM_MEETING_LANG_COLUMN, Types.VARCHAR);

		// The default key is action item id, server id and creator; meeting id is not part of it,
		// so exists, retrieveByPk, save and deleteByPk match on those three unless a method clears
		// and replaces the key fields first, as listByHighlight and deleteRow do.
		addPKFields(ACTION_ITEM_ID_COLUMN, SERVER_ID_COLUMN, CREATE_BY_COLUMN);
	}

	/**
	 * Copies every mapped item field into this row, but takes the server id from AppContext's
	 * current session name and the creator from AppContext's user id, never from the item, so the
	 * row key always belongs to the current session and user. PROGRESS_NOTES is fed from
	 * getPrivateNotes and PARENT_TYPE from getPageType.
	 */
	public void populateFromItem(AgendaItem item) {
		setValue(ACTION_ITEM_ID_COLUMN, item.getActionItemId());
		setValue(SERVER_ID_COLUMN, AppContext.getCurrentSessionName());
		setValue(CREATE_BY_COLUMN, AppContext.getUserIdValue());
		setValue(ASSIGN_TO_COLUMN, item.getAssignTo());
		setValue(ASSIGN_USER_ID_COLUMN, item.getAssignUserId());
		setValue(DUE_DT_COLUMN, item.getDueDate());
		setValue(STATUS_COLUMN, item.getStatus());
		setValue(COMPL_DT_COLUMN, item.getCompletionDate());
		setValue(LAST_MOD_BY_COLUMN, item.getLastModifiedBy());
		setValue(LAST_MOD_DT_COLUMN, item.getLastModDt());
		setValue(MEETING_ID_COLUMN, item.getMeetingId());
		setValue(AGENDA_ID_COLUMN, item.getAgendaId());
		setValue(ATTACH_TYPE_COLUMN, item.getAttachType());
		setValue(ANNOT_DT_COLUMN, item.getAnnotDt());
		setValue(SEQ_COLUMN, item.getSeq());
		setValue(CHANGE_COUNT_COLUMN, item.getChangeCount());
		setValue(AUTHOR_ID_COLUMN, item.getAuthorId());
		setValue(AUTHOR_NAME_COLUMN, item.getAuthorName());
		setValue(MESSAGE_COLUMN, item.getMessage());
		setValue(ARISE_FROM_AGENDA_TITLE_COLUMN, item.getArFrAgendaTitle());
		setValue(ARISE_FROM_MEETING_TITLE_COLUMN, item.getArFrMeetingTitle());
		setValue(ARISE_FROM_MEETING_SCHED_COLUMN, item.getArFrMeetingSchedule());
		setValue(MEETING_STATUS_COLUMN, item.getMeetingStatus());
		setValue(MEETING_TITLE_COLUMN, item.getMeetingTitle());
		setValue(MEETING_SCHED_COLUMN, item.getMeetingSchedule());
		setValue(MEETING_TYPE_COLUMN, item.getMeetingType());
		setValue(COMPANY_ID_COLUMN, item.getCompanyId());
		setValue(AGENDA_TITLE_COLUMN, item.getAgendaTitle());
		setValue(HIGHLIGHT_ID_COLUMN, item.getHighlightId());
		setValue(DOC_ID_COLUMN, item.getDocId());
		setValue(PAGE_ID_COLUMN, item.getPageId());
		setValue(PROGRESS_NOTES_COLUMN, item.getPrivateNotes());
		setValue(HAS_CF_COLUMN, item.getCustomFieldFlag());
		setValue(IS_PRIVATE_COLUMN, item.getPrivateValue());
		setValue(PARENT_TYPE_COLUMN, item.getPageType());
		setValue(REMINDER_DAYS_COLUMN, item.getReminderDays());
		setValue(ASSIGN_EMAIL_COLUMN, item.getAssignEmail());
		setValue(ASSIGN_PROMPTED_COLUMN, item.getAssignPrompted());
		setValue(ASSIGN_NOTIF_SENT_DT_COLUMN, item.getAssignNotifDate());
		setValue(IS_NOTIFY_TRIGGERED_COLUMN, item.isNotifyTriggered());
		setValue(PRIMARY_MEETING_LANG_COLUMN, item.getMeetingPrimLang());
		setValue(PRIMARY_ARISE_FROM_MEETING_LANG_COLUMN, item.getArFrPrimLang());
		
		// The two workspace columns are only set when the item carries a CompanyConfig; with none
		// they stay unset on this new row.
		CompanyConfig pks = item.getCompanies();
		if (pks != null) {
			setPrimaryWorkspace(pks.getPrim());
			setPrecomputedWorkspace(pks.getPre());
		}
		
		// Without an explicit mode, derive it from the private flag
		String annotationMode = item.getAnnotMode();
		// isEmpty treats both null and "" as missing, so either falls back to the code
		// AnnotationVisibility gives for the item's private flag; a non-empty mode is stored as
		// is.
		if (StringUtils.isEmpty(annotationMode)) {
			annotationMode = AnnotationVisibility.fromFlag(item.isPrivate()).getCode();
		}
		setValue(ANNOT_MODE_COLUMN, annotationMode);
	}
	
	/**
	 * Accessors for the two workspace columns; populateFromItem writes them and loadWorkspaceInfo
	 * reads them back into a CompanyConfig.
	 */
	public void setPrimaryWorkspace(String value) {
		setValue(PRIMARY_WORKSPACE_COLUMN, value);
	}
	
	public String getPrimaryWorkspace() {
		return getStringValue(PRIMARY_WORKSPACE_COLUMN);
	}
	
	public void setPrecomputedWorkspace(String value) {
		setValue(PRECOMPUTED_WORKSPACE_COLUMN, value);
	}
	
	public String getPrecomputedWorkspace() {
		return getStringValue(PRECOMPUTED_WORKSPACE_COLUMN);
	}

	/**
	 * Matches through findAllByFields on meeting, creator and server id rather than through the
	 * key, so every action item of that meeting for that user and server is returned.
	 */
	public static List<ActionItemTable> findByMeeting(Connection connection, String meetingId, String createBy, String serverId) {
		ActionItemTable searchItem = new ActionItemTable();
		searchItem.setValue(ActionItemTable.MEETING_ID_COLUMN, meetingId);
		searchItem.setValue(ActionItemTable.CREATE_BY_COLUMN, createBy);
		searchItem.setValue(ActionItemTable.SERVER_ID_COLUMN, serverId);
		return findAllByFields(connection, searchItem, MEETING_ID_COLUMN, CREATE_BY_COLUMN, SERVER_ID_COLUMN);
	}

	/**
	 * Passes true for listRestrictTypes, so no row is skipped by its attach type.
	 */
	public static List<AgendaItem> listByMeeting(Connection connection, String meetingId, String createBy, String serverId) {
		return listItems(connection, meetingId, true, createBy, serverId);
	}

	/**
	 * Takes creator and server id from the login user rather than from the session name used by
	 * the write paths; a null login user makes the first call throw NullPointerException. The
	 * meetingId argument is passed straight through as the meeting filter.
	 */
	public static List<AgendaItem> listByAgenda(Connection connection, String meetingId, boolean distinctRestrictTypes) {
        User user = AppContext.getLoginUser();
		return listItems(connection, meetingId, distinctRestrictTypes, user.getUserId(), user.getServerId());
	}

	/**
	 * Lists the current login user's action items anchored to one highlight, across any meeting,
	 * with assignees, workspaces and details loaded for each.
	 */
	public static List<AgendaItem> listByHighlight(Connection connection, String highlightId) {
		User user = AppContext.getLoginUser();
		ActionItemTable searchItem = new ActionItemTable();
		// The default key columns are cleared first; otherwise the action item id, left empty on
		// this template, would stay in the key and findAllByPk would look for it too.
		searchItem.clearPKFields();
		searchItem.addPKFields(ActionItemTable.HIGHLIGHT_ID_COLUMN, ActionItemTable.CREATE_BY_COLUMN, ActionItemTable.SERVER_ID_COLUMN);
		searchItem.setValue(ActionItemTable.HIGHLIGHT_ID_COLUMN, highlightId);
		searchItem.setValue(ActionItemTable.CREATE_BY_COLUMN, user.getUserId());
		searchItem.setValue(ActionItemTable.SERVER_ID_COLUMN, user.getServerId());
		List<AgendaItem> resultList = new ArrayList<>();
		List<ActionItemTable> actionItemTables = findAllByPk(connection, searchItem);
		for (ActionItemTable actionItemTable : actionItemTables) {
			AgendaItem item = ActionItemTable.toAgendaItem(actionItemTable);
			// Each item's own meeting id is used for the assignee lookup because rows found by
			// highlight are not tied to one meeting.
			item.setAttendees(AssigneeService.getAssigneesForAction(connection, item.getActionItemId(), item.getMeetingId()));
			item.setCompanies(actionItemTable.loadWorkspaceInfo(connection));
			ActionItemHelper.loadActionItemDetails(connection, item,user.getServerId(),user.getUserId());
			resultList.add(item);
		}
		return resultList;
	}

	/**
	 * Loads a meeting's rows and converts each to an AgendaItem. With listRestrictTypes false,
	 * rows whose ATTACH_TYPE equals the ACTION_ITEM agenda type value are skipped; with true,
	 * every row is kept. A null result from findByMeeting yields an empty list.
	 */
	public static List<AgendaItem> listItems(Connection connection, String meetingId,
			boolean listRestrictTypes, String createBy, String serverId) {
		List<ActionItemTable> rows = findByMeeting(connection, meetingId, createBy, serverId);
		List<AgendaItem> resultList = new ArrayList<AgendaItem>();
		if (rows != null) {
			for (ActionItemTable row : rows) {
				if (!listRestrictTypes) {
					String attachType = row.getStringValue(ATTACH_TYPE_COLUMN);
					if (StringUtils.equals(attachType, AgendaType.ACTION_ITEM.getValue())) {
						continue;
					}
				}
				// Each kept row costs several further queries (assignees, companies, details), so
				// the work grows with the number of rows.
				AgendaItem item = ActionItemTable.toAgendaItem(row);
				item.setAttendees(AssigneeService.getAssigneesForAction(connection, item.getActionItemId(), meetingId));
				item.setCompanies(row.loadWorkspaceInfo(connection));
				ActionItemHelper.loadActionItemDetails(connection, item,serverId,createBy);
				resultList.add(item);
			}
		}
		return resultList;
	}

	public static List<AgendaItem> queryAgendaItems(String meetingId) {
		// Defaults to false, so rows of the ACTION_ITEM attach type are left out.
		return queryAgendaItems(meetingId, false);
	}

	public static List<AgendaItem> queryAgendaItems(String meetingId, boolean listRestrictTypes) {
		List<AgendaItem> resultList = new ArrayList<AgendaItem>();
		// The read paths open the connection with true, while the write paths below pass false and
		// commit or roll back themselves. On a SQLException, including one from closing the
		// connection, the error is logged and whatever list was assigned, possibly still the empty
		// one, is returned; other exceptions propagate.
		try (Connection connection = Database.getConnection(true)) {
			resultList = ActionItemTable.listByAgenda(connection, meetingId, listRestrictTypes);
		} catch (SQLException e) {
			LOG.error("Unable to retrieve agenda action items from db", e);
		}
		return resultList;
	}

/** The meeting's action item sync timestamp: the latest modification date (see getLatestModDate). */
public static String getLastSyncTimestamp(String meetingId) {
	return getLatestModDate(meetingId);
}

/**
 * Scans every row of the meeting (true keeps all attach types) and keeps the greatest LAST_MOD_DT
 * by plain string comparison, so values order correctly only when they share one fixed-width
 * format: "0420" beats "0315", but "9" would beat "10". No items gives "". A blank running value
 * is replaced by the next item's date even if that is null, so if every item has a null date the
 * result is null, and one null among real dates is skipped.
 */
public static String getLatestModDate(String meetingId) {
	List<AgendaItem> listActionItems = queryAgendaItems(meetingId, true);
	String latestModDt = "";
	for (AgendaItem ai : listActionItems) {
		if (StringUtils.isBlank(latestModDt)) {
			latestModDt = ai.getLastModDt();
		} else {
			String modDt = ai.getLastModDt();
			if (modDt != null && modDt.compareTo(latestModDt) > 0) {
				latestModDt = modDt;
			}
		}
	}
	return latestModDt;

	}

	/**
	 * Saves the whole list in one transaction: any failure rolls back every item already written
	 * in this call, and the exception is logged here rather than reaching the caller.
	 */
	public static void saveAll(List<AgendaItem> itemList) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				for (AgendaItem item : itemList) {
					ActionItemTable row = new ActionItemTable();
					row.populateFromItem(item);
					// exists checks the three-column key that populateFromItem just set from the
					// item id, session name and user id.
					boolean rowExist = row.exists(connection);
					if (rowExist) {
						// Keep the notification state already stored for this item and its assignees
						row.retrieveByPk(connection);
						// retrieveByPk overwrites this row object with the stored values; the row
						// is only read here, since saveItem builds a fresh row from the item,
						// which now carries the stored notify flag.
						item.setNotifyTriggered(row.getBoolean(IS_NOTIFY_TRIGGERED_COLUMN));
						List existingAssigneeList = ActionItemAssignee.findAssignees(connection, item.getActionItemId(),
								AppContext.getCurrentSessionName(), AppContext.getUserIdValue());
						AssigneeService.copyNotifyTriggered((List) item.getAttendeeList(), existingAssigneeList);
					}
					saveItem(connection, item);
				}
				// Commits only after every item has been saved or deleted.
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			LOG.error("Unable to save agenda action items to db", e);
		}
	}

	/**
	 * Expects the caller to own the transaction and commit. An action of "D" deletes the row by
	 * its three-column key, then calls the helper's delete and link methods and saves an empty
	 * assignee list; any other action, null included, saves the row and then rewrites its
	 * companies, localizations and extra assignees.
	 */
	public static void saveItem(Connection connection, AgendaItem item) {
		ActionItemTable actionItem = new ActionItemTable();
		actionItem.populateFromItem(item);
		String actionItemId = item.getActionItemId();
		if (StringUtils.equals("D", item.getAction())) {
			actionItem.deleteByPk(connection);
			ActionItemHelper.deleteActionItem(connection, actionItemId);
			ActionItemHelper.saveActionItemLinks(connection, actionItemId);
			ActionItemAssignee.saveAssignees(connection, actionItemId, new ArrayList<>());
		} else {
			actionItem.save(connection);
			ActionItemHelper.saveCompanies(connection, actionItemId, item.getCompanies());
			ActionItemHelper.saveLocalizations(connection, actionItemId, item.getMeetingI18ns(), item.getArFrI18ns());
			ActionItemAssignee.saveAssignees(connection, actionItemId, item.getOtherAssignees());
		}
	}

	/**
	 * Marks the item with update flag "U" and saves it in its own transaction; returns true only
	 * after a successful commit, and false, after rollback and logging, on any exception.
	 */
	public static boolean saveChanges(AgendaItem item) {
		boolean result = false;
		try (Connection connection = Database.getConnection(false)) {
			try {
				item.setUpdateFlag("U");
				saveItem(connection, item);
				connection.commit();
				result = true;
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			LOG.error("Unable to save Agenda Action Item, id: " + item.getActionItemId(), e);
		}
		return result;
	}

	/**
	 * Deletes the row only if it also belongs to meetingId (see deleteRow), then records the
	 * action item key through ActionItemHelper and saves an empty assignee list, all under the
	 * current session name and user id. Does not commit.
	 */
	public static void removeItem(Connection connection, String actionItemId, String meetingId) {
		String serverId = AppContext.getCurrentSessionName();
		String createBy = AppContext.getUserIdValue();
		deleteRow(connection, actionItemId, meetingId, serverId, createBy);
		ActionItemHelper.saveActionItemKey(connection, actionItemId, serverId, createBy);
		ActionItemAssignee.saveAssignees(connection, actionItemId, new ArrayList<>());
	}

	/**
	 * Runs removeItem in its own transaction; true only once the commit succeeds, false after
	 * rollback and logging on any failure.
	 */
	public static boolean removeItemById(String actionItemId, String meetingId) {
		boolean result = false;
		try (Connection connection = Database.getConnection(false)) {
			try {
				removeItem(connection, actionItemId, meetingId);
				connection.commit();
				result = true;
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			LOG.error("Unable to delete Agenda Action Item, id: " + actionItemId, e);
		}
		return result;
	}

	/**
	 * Swaps the key for four columns, action item id, meeting id, creator and server id, so the
	 * delete matches nothing when the item belongs to a different meeting. clearPKFields comes
	 * first so the replacement key is exactly these four columns.
	 */
	public static void deleteRow(Connection connection,
			String actionItemId,
			String meetingId,
			String serverId,
			String createBy) {
		ActionItemTable row = new ActionItemTable();
		row.clearPKFields();
		row.addPKFields(ACTION_ITEM_ID_COLUMN, MEETING_ID_COLUMN, CREATE_BY_COLUMN, SERVER_ID_COLUMN);
		row.setValue(ACTION_ITEM_ID_COLUMN, actionItemId);
		row.setValue(CREATE_BY_COLUMN, createBy);
		row.setValue(SERVER_ID_COLUMN, serverId);
		row.setValue(MEETING_ID_COLUMN, meetingId);
		row.deleteByPk(connection);
	}

	/**
	 * Returns the AgendaItem from loadItem typed as ActionItem; null when the connection cannot be
	 * opened or loadItem fails.
	 */
	public static ActionItem findItem(String actionItemId) {
		ActionItem result = null;
		try (Connection connection = Database.getConnection(true)) {
			result = ActionItemTable.loadItem(connection, actionItemId);
		} catch (SQLException e) {
			LOG.error("Unable to Retrieve Action Item, id: " + actionItemId, e);
		}
		return result;
	}

	/**
	 * Loads one item by the three-column key for the current session and user. Any exception is
	 * logged and swallowed; if it happens after toAgendaItem, the partly filled item is returned
	 * instead of null. Extra assignees go into setOtherAssignees here, while the list methods fill
	 * setAttendees.
	 */
	public static AgendaItem loadItem(Connection connection, String actionItemId) {
		AgendaItem result = null;
		try {
			String serverId = AppContext.getCurrentSessionName();
			String createBy = AppContext.getUserIdValue();
			ActionItemTable row = new ActionItemTable();
			row.setValue(ACTION_ITEM_ID_COLUMN, actionItemId);
			row.setValue(CREATE_BY_COLUMN, createBy);
			row.setValue(SERVER_ID_COLUMN, serverId);
			row.retrieveByPk(connection);
			result = ActionItemTable.toAgendaItem(row);
			result.setOtherAssignees(ActionItemAssignee.findAssignees(connection, actionItemId, serverId, createBy));
			result.setCompanies(row.loadWorkspaceInfo(connection));
			ActionItemHelper.loadActionItemDetails(connection, result,serverId,createBy);
		} catch (Exception e) {
			LOG.error("Unable to Retrieve Action Item, id: " + actionItemId, e);
		}
		return result;
	}

	/**
	 * Builds a new CompanyConfig from the companies ActionItemHelper stores under this row's
	 * action item id plus the two workspace columns, so the row must already hold its id and
	 * workspace values.
	 */
	public CompanyConfig loadWorkspaceInfo(Connection connection) {
		CompanyConfig result = new CompanyConfig();
		String actionItemId = getStringValue(ACTION_ITEM_ID_COLUMN);
		result.setCompanyList(ActionItemHelper.loadCompanies(connection, actionItemId));
		result.setPre(getPrecomputedWorkspace());
		result.setPrim(getPrimaryWorkspace());
		return result;
	}
	
	/**
	 * Reverse of populateFromItem for the row's own columns: every column is read as a string
	 * except REMINDER_DAYS, read as an integer into setCount, and the notify flag, read as a
	 * boolean. Assignees and companies are not filled here; callers add them.
	 */
	public static AgendaItem toAgendaItem(ActionItemTable row) {
		AgendaItem result = new AgendaItem();
		// @formatter:off
        result.setActionItemId(row.getStringValue(ACTION_ITEM_ID_COLUMN));
        result.setAgendaId(row.getStringValue(AGENDA_ID_COLUMN));
        result.setAnnotDt(row.getStringValue(ANNOT_DT_COLUMN));
		result.setAssignTo(row.getStringValue(ASSIGN_TO_COLUMN));
		result.setAssignUserId(row.getStringValue(ASSIGN_USER_ID_COLUMN));
		result.setAttachType(row.getStringValue(ATTACH_TYPE_COLUMN));
		result.setCompletionDate(row.getStringValue(COMPL_DT_COLUMN));
		result.setDueDate(row.getStringValue(DUE_DT_COLUMN));
		result.setLastModifiedBy(row.getStringValue(LAST_MOD_BY_COLUMN));
		result.setLastModDt(row.getStringValue(LAST_MOD_DT_COLUMN));
		result.setMeetingId(row.getStringValue(MEETING_ID_COLUMN));
		result.setMessage(row.getStringValue(MESSAGE_COLUMN));
		result.setStatus(row.getStringValue(STATUS_COLUMN));
		result.setSeq(row.getStringValue(SEQ_COLUMN));
		result.setChangeCount(row.getStringValue(CHANGE_COUNT_COLUMN));
		result.setAuthorId(row.getStringValue(AUTHOR_ID_COLUMN));
		result.setAuthorName(row.getStringValue(AUTHOR_NAME_COLUMN));
		result.setArFrAgendaTitle(row.getStringValue(ARISE_FROM_AGENDA_TITLE_COLUMN));
		result.setArFrMeetingTitle(row.getStringValue(ARISE_FROM_MEETING_TITLE_COLUMN));
		result.setArFrMeetingSchedule(row.getStringValue(ARISE_FROM_MEETING_SCHED_COLUMN));
		result.setMeetingStatus(row.getStringValue(MEETING_STATUS_COLUMN));
		result.setMeetingTitle(row.getStringValue(MEETING_TITLE_COLUMN));
		result.setMeetingSchedule(row.getStringValue(MEETING_SCHED_COLUMN));
		result.setMeetingType(row.getStringValue(MEETING_TYPE_COLUMN));
		result.setCompanyId(row.getStringValue(COMPANY_ID_COLUMN));
		result.setAgendaTitle(row.getStringValue(AGENDA_TITLE_COLUMN));
		result.setHighlightId(row.getStringValue(HIGHLIGHT_ID_COLUMN));
		result.setDocId(row.getStringValue(DOC_ID_COLUMN));
		result.setPageId(row.getStringValue(PAGE_ID_COLUMN));
		result.setPrivateNotes(row.getStringValue(PROGRESS_NOTES_COLUMN));
		result.setCustomFieldFlag(row.getStringValue(HAS_CF_COLUMN));
		result.setPrivateValue(row.getStringValue(IS_PRIVATE_COLUMN));
		result.setAnnotMode(row.getStringValue(ANNOT_MODE_COLUMN));
		result.setPageType(row.getStringValue(PARENT_TYPE_COLUMN));
		result.setCount(row.getInteger(REMINDER_DAYS_COLUMN));
		result.setAssignEmail(row.getStringValue(ASSIGN_EMAIL_COLUMN));
		result.setAssignPrompted(row.getStringValue(ASSIGN_PROMPTED_COLUMN));
		result.setAssignNotifDate(row.getStringValue(ASSIGN_NOTIF_SENT_DT_COLUMN));
		result.setNotifyTriggered(row.getBoolean(IS_NOTIFY_TRIGGERED_COLUMN));
		result.setMeetingPrimLang(row.getStringValue(PRIMARY_MEETING_LANG_COLUMN));
		result.setArFrPrimLang(row.getStringValue(PRIMARY_ARISE_FROM_MEETING_LANG_COLUMN));
		// @formatter:on
		return result;
	}

	@SneakyThrows
	public static void updateStatus(AgendaItem item) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				ActionItemTable actionItem = new ActionItemTable();
				actionItem.populateFromItem(item);
				actionItem.setUpdateFields(ActionItemTable.STATUS_COLUMN,
						ActionItemTable.COMPL_DT_COLUMN, ActionItemTable.CHANGE_COUNT_COLUMN);
				actionItem.update(connection);
				connection.commit();
			} catch (Exception e) {
				LOG.error(String.format("Error while updating action item status of '%s' to '%s'", item.getActionItemId(), item.getStatus()), e);
				connection.rollback();
			}
		}
	}
}
