/*
 * Maps one localized title entry of an action item to a row of the ACTION_MEETING_LANG table.
 * writeLang fills a whole row, key included, from a LocalizationEntry, and readLang copies the
 * language and titles back into an entry. The key is server, creator, action item,
 * arise-from-meeting flag and language, so each item has at most one row per language for each
 * flag value.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.actionitem.LocalizationEntry;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.utils.YesNoUtils;

public class ActionMeetingLangTable extends TableRecord {

	public static final String ACTION_ITEM_ID_COLUMN = "ACTION_ITEM_ID";
	public static final String LANG_COLUMN = "LANG";
	public static final String MEETING_TITLE_COLUMN = "MEETING_TITLE";
	public static final String AGENDA_TITLE_COLUMN = "AGENDA_TITLE";
	public static final String IS_ARISE_FROM_MEETING_COLUMN = "IS_ARISE_FROM_MEETING";
	public static final String SERVER_ID_COLUMN = "SERVER_ID";
	public static final String CREATE_BY_COLUMN = "CREATE_BY";

	@Override
	public void defineFields() {
		setFieldType(ACTION_ITEM_ID_COLUMN, Types.VARCHAR);
		setFieldType(LANG_COLUMN, Types.VARCHAR);
		setFieldType(MEETING_TITLE_COLUMN, Types.VARCHAR);
		setFieldType(AGENDA_TITLE_COLUMN, Types.VARCHAR);
		setFieldType(IS_ARISE_FROM_MEETING_COLUMN, Types.VARCHAR);
		setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
		setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
		addPKFields(SERVER_ID_COLUMN, CREATE_BY_COLUMN, ACTION_ITEM_ID_COLUMN, IS_ARISE_FROM_MEETING_COLUMN, LANG_COLUMN);
	}

	@Override
	public String getTableName() {
		return "ACTION_MEETING_LANG";
	}

	/**
	 * Sets all five key columns, so it must run before the row is saved or looked up; the boolean
	 * flag is stored in its yes/no text form.
	 */
	public void writeLang(String actionItemId, String serverId, String createBy, LocalizationEntry src) {
		setValue(SERVER_ID_COLUMN, serverId);
		setValue(CREATE_BY_COLUMN, createBy);
		setValue(ACTION_ITEM_ID_COLUMN, actionItemId);
		setValue(LANG_COLUMN, src.getLang());
		setValue(MEETING_TITLE_COLUMN, src.getMeetingTitle());
		setValue(AGENDA_TITLE_COLUMN, src.getAgendaTitle());
		setValue(IS_ARISE_FROM_MEETING_COLUMN, YesNoUtils.toYesNo(src.isAriseFromMeeting()));
	}

	/**
	 * Copies only the language and the two titles, so dest keeps whatever arise-from-meeting flag
	 * it already had.
	 */
	public void readLang(LocalizationEntry dest) {
		dest.setLang(getStringValue(LANG_COLUMN));
		dest.setMeetingTitle(getStringValue(MEETING_TITLE_COLUMN));
		dest.setAgendaTitle(getStringValue(AGENDA_TITLE_COLUMN));
	}
}
