package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import org.apache.commons.lang3.math.NumberUtils;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * The app preferences of one user of a server (tool sizes and colours, hints already shown, sync
 * dates), one column each, keyed by USER_REC_ID and SERVER_ID. Values are kept as text.
 */
public class UserAppSetting extends TableRecord {
	public static final String TABLE_NAME = "USER_APP_SETTING";
	public static final String USER_REC_ID = "USER_REC_ID";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String SHOW_SHARED_ICON = "SHOW_SHARED_ICON";
	public static final String ANNOUNCEMENTS_SYNC_DATE = "ANNOUNCEMENTS_SYNC_DATE";
	public static final String ACTION_ITEM_TRACKER_SYNC_DATE = "ACTION_ITEM_TRACKER_SYNC_DATE";
	public static final String FREEHAND_SIZE = "FREEHAND_SIZE";
	public static final String FREEHAND_OPACITY = "FREEHAND_OPACITY";
	public static final String FREEHAND_COLOR = "FREEHAND_COLOR";
	public static final String HIGHLIGHT_COLOR = "HIGHLIGHT_COLOR";
	public static final String ERASER_SIZE = "ERASER_SIZE";
	public static final String TEXT_BOX_SIZE = "TEXT_BOX_SIZE";
	public static final String TEXT_BOX_COLOR = "TEXT_BOX_COLOR";
	public static final String SHOW_ACTION_ITEM_HELP_HINT = "SHOW_ACTION_ITEM_HELP_HINT";
	public static final String SHOW_FULL_SCREEN_HINT = "SHOW_FULL_SCREEN_HINT";
	public static final String SHOW_RR_NOTIFY_ORGANISER_HINT = "SHOW_RR_NOTIFY_ORGANISER_HINT";
	public static final String SHOW_QUICK_MEETING_HELP_HINT = "SHOW_QUICK_MEETING_HELP_HINT";
	public static final String FREEHAND_HIGHLIGHTER_SIZE = "FREEHAND_HIGHLIGHTER_SIZE";
	public static final String FREEHAND_HIGHLIGHTER_OPACITY = "FREEHAND_HIGHLIGHTER_OPACITY";
	public static final String FREEHAND_HIGHLIGHTER_COLOR = "FREEHAND_HIGHLIGHTER_COLOR";

	@Override
	public void defineFields() {
		for (String column : new String[] {USER_REC_ID, SERVER_ID, SHOW_SHARED_ICON, ANNOUNCEMENTS_SYNC_DATE,
				ACTION_ITEM_TRACKER_SYNC_DATE, FREEHAND_SIZE, FREEHAND_OPACITY, FREEHAND_COLOR, HIGHLIGHT_COLOR,
				ERASER_SIZE, TEXT_BOX_SIZE, TEXT_BOX_COLOR, SHOW_ACTION_ITEM_HELP_HINT, SHOW_FULL_SCREEN_HINT,
				SHOW_RR_NOTIFY_ORGANISER_HINT, SHOW_QUICK_MEETING_HELP_HINT, FREEHAND_HIGHLIGHTER_SIZE,
				FREEHAND_HIGHLIGHTER_OPACITY, FREEHAND_HIGHLIGHTER_COLOR}) {
			setFieldType(column, Types.VARCHAR);
		}
		addPKFields(USER_REC_ID, SERVER_ID);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void setUserRecId(String userRecId) {
		setValue(USER_REC_ID, userRecId);
	}

	public void setServerId(String serverId) {
		setValue(SERVER_ID, serverId);
	}

	public void setShowSharedIcon(String yesNo) {
		setValue(SHOW_SHARED_ICON, yesNo);
	}

	public void setAnnouncementsSyncDate(String millis) {
		setValue(ANNOUNCEMENTS_SYNC_DATE, millis);
	}

	public String getShowSharedIcon() {
		return getStringValue(SHOW_SHARED_ICON);
	}

	/** Null when unset or not a number. */
	public Long getAnnouncementsSyncDate() {
		return NumberUtils.createLong(NumberUtils.isParsable(getStringValue(ANNOUNCEMENTS_SYNC_DATE))
				? getStringValue(ANNOUNCEMENTS_SYNC_DATE) : null);
	}

	public String getActionItemTrackerSyncDate() {
		return getStringValue(ACTION_ITEM_TRACKER_SYNC_DATE);
	}

	public Float getFreehandSize() {
		return toFloat(FREEHAND_SIZE);
	}

	public Float getFreehandOpacity() {
		return toFloat(FREEHAND_OPACITY);
	}

	public Integer getFreehandColor() {
		return toInteger(FREEHAND_COLOR);
	}

	public Integer getHighlightColor() {
		return toInteger(HIGHLIGHT_COLOR);
	}

	public Float getEraserSize() {
		return toFloat(ERASER_SIZE);
	}

	public Float getTextBoxSize() {
		return toFloat(TEXT_BOX_SIZE);
	}

	public String getTextBoxColor() {
		return getStringValue(TEXT_BOX_COLOR);
	}

	public String getShowActionItemHelpHint() {
		return getStringValue(SHOW_ACTION_ITEM_HELP_HINT);
	}

	public String getShowFullScreenHint() {
		return getStringValue(SHOW_FULL_SCREEN_HINT);
	}

	public String getShowRrNotifyOrganiserHint() {
		return getStringValue(SHOW_RR_NOTIFY_ORGANISER_HINT);
	}

	public String getShowQuickMeetingHelpHint() {
		return getStringValue(SHOW_QUICK_MEETING_HELP_HINT);
	}

	public Float getFreehandHighlighterSize() {
		return toFloat(FREEHAND_HIGHLIGHTER_SIZE);
	}

	public Float getFreehandHighlighterOpacity() {
		return toFloat(FREEHAND_HIGHLIGHTER_OPACITY);
	}

	public Integer getFreehandHighlighterColor() {
		return toInteger(FREEHAND_HIGHLIGHTER_COLOR);
	}

	/** Null when unset or not a number. */
	private Float toFloat(String column) {
		String value = getStringValue(column);
		return NumberUtils.isParsable(value) ? Float.valueOf(value) : null;
	}

	/** Null when unset or not a number. */
	private Integer toInteger(String column) {
		String value = getStringValue(column);
		return NumberUtils.isParsable(value) ? Integer.valueOf(value) : null;
	}
}
