/*
 * Stores sticky-note annotations in POST_IT on top of the Annotation base, adding location,
 * message, highlight link, importance and action-item columns. saveFromAnnotation mirrors an
 * agenda item into a private note or deletes the mirrored note, findAnnotationId looks up a note
 * by highlight for the logged-in user through a raw query, and loadFromResultSet fills an entity
 * from a row read elsewhere. The remaining getters expose stored columns under other names and
 * build a Rectangle or an ActionItem from them.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sql.entity.Annotation;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PostIt extends Annotation {
	public static final String TABLE_NAME = "POST_IT";
	
	public static final String LOCATION = "LOCATION";
	public static final String MESSAGE = "MESSAGE";
	public static final String HIGHLIGHT_ID = "HIGHLIGHT_ID";
	public static final String IMPORTANT_IND = "IMPORTANT_IND";
	public static final String ACTION_ITEM_ID = "ACTION_ITEM_ID";
	public static final String LAST_MOD_BY = "LAST_MOD_BY";
	
	/**
	 * Parameter 1 is the highlight id and parameter 2 the creator's user id, both bound as VARCHAR
	 * in findAnnotationId.
	 */
	public static final String query = "select ANNOTATION_ID from POST_IT where HIGHLIGHT_ID = ? and CREATE_BY = ?";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		// Base annotation columns are registered first, then the post-it columns.
		super.defineFields();
		setFieldType(LOCATION, Types.VARCHAR);
		setFieldType(MESSAGE, Types.VARCHAR);
		setFieldType(HIGHLIGHT_ID, Types.VARCHAR);
		setFieldType(IMPORTANT_IND, Types.INTEGER);
		setFieldType(ACTION_ITEM_ID, Types.VARCHAR);
		setFieldType(LAST_MOD_BY, Types.INTEGER);
		
		setQueryValue(IMPORTANT_IND, false);
	}
	
	public void saveFromAnnotation(Connection con, AgendaItem item) {
		
		// The note reuses the action item's id as its ANNOTATION_ID, and that column is added to
		// the key so the exists check and the later save or delete use it.
		setAnnotationId(item.getActionItemId());
		addPKField("ANNOTATION_ID");
		
		// Four outcomes: a missing note for an ACTION_ITEM whose action is not "D" is inserted; an
		// existing note with action "D" is deleted; a missing note with "D" or another visibility,
		// and an existing note with any other action, are left untouched, so an existing note is
		// never updated here.
		if(!exists(con)) {
			if(item.getVisibility() == com.tortaro.anywherepad.actionitem.AgendaType.ACTION_ITEM && !StringUtils.equals("D", item.getAction())) {
				// The logged-in user becomes the creator and supplies the server id, while the
				// item's author stays the author; the note is private, on page 0, with an empty
				// document id and IMPORTANT_IND set to 1.
				User user = AppContext.getLoginUser();

				setAuthorId(Long.valueOf(item.getAuthorId()));
				setAuthorName(item.getAuthorName());
				setCreateBy(Long.valueOf(user.getUserId()));
				setCreateDate(DateTimeUtil.fromEpochMillis(item.getLastModDt()));
				setDocumentId("");
				setMeetingId(item.getMeetingId());
				setPageNo(0);
				setPrivate(true);
				setServerId(user.getServerId());
				
				setValue(MESSAGE, item.getMessage());
				setValue(IMPORTANT_IND, 1);
				setValue(ACTION_ITEM_ID, item.getActionItemId());
				setValue(LAST_MOD_BY, item.getLastModifiedBy());

				save(con);
			}
		} else {
			if(StringUtils.equals("D", item.getAction())) {
				deleteByPk(con);
			}
		}
	}
	
	/**
	 * Returns the first matching ANNOTATION_ID for the current user. Returns null when nothing
	 * matches; a failed lookup throws IllegalStateException.
	 */
	public static String findAnnotationId(Connection con, String highlightId) {
		try {
			QueryStatement stm = new QueryStatement(con);
			String userId = AppContext.getUserIdValue();
			try {
				stm.setSql(query);
				ArrayList<IndexedParam> params = new ArrayList<>();
				params.add(new IndexedParam(1, highlightId, Types.VARCHAR));
				params.add(new IndexedParam(2, userId, Types.VARCHAR));
				stm.setParams(params);
				// Only the first row is read even if several notes share the highlight; the nested
				// finally blocks close rs before stm on every path.
				ResultSet rs = stm.executeQuery();
				try {
					if(rs.next()) {
						return rs.getString("ANNOTATION_ID");
					}
				} finally {
					rs.close();
				}
			} finally {
				stm.close();
			}
		} catch(Exception e) {
			throw new IllegalStateException("Failed to look up the post-it annotation id", e);
		}
		return null;
	}

	/**
	 * Columns are read by name, so the result set must contain every one listed here; CREATE_DATE
	 * must be non-null because its timestamp is converted directly.
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		setAnnotationId(rs.getString("ANNOTATION_ID"));
		setServerId(rs.getString("SERVER_ID"));
		setCreateBy(rs.getLong("CREATE_BY"));
		setDocumentId(rs.getString("DOCUMENT_ID"));
		setPageNo(rs.getInt("PAGE_NO"));
		setAnnotMode(rs.getString("ANNOT_MODE"));
		setValue(LOCATION, rs.getObject(LOCATION));
		setValue(MESSAGE, rs.getString(MESSAGE));
		setAuthorId(Long.valueOf(rs.getLong("AUTHOR_ID")));
		setAuthorName(rs.getString("AUTHOR_NAME"));
		setCreateDate(rs.getTimestamp("CREATE_DATE").toLocalDateTime());
		setValue(HIGHLIGHT_ID, rs.getString(HIGHLIGHT_ID));
		setMeetingId(rs.getString("MEETING_ID"));
		setChangeCount(rs.getInt("CHANGE_COUNT"));
		setValue(IMPORTANT_IND, rs.getBoolean(IMPORTANT_IND));
		setValue(ACTION_ITEM_ID, rs.getString(ACTION_ITEM_ID));
		setValue(LAST_MOD_BY, rs.getString(LAST_MOD_BY));
	}

	public Long getLastModBy() {
		return getLong(LAST_MOD_BY);
	}

	/** The note's place on the page: an empty rectangle at its LOCATION; null without a location. */
	public org.eclipse.draw2d.geometry.Rectangle getBounds() {
		org.eclipse.swt.graphics.Point location =
				com.tortaro.anywherepad.b.annotation.PostItGeometry.parsePoint(getStringValue(LOCATION));
		return location == null ? null : new org.eclipse.draw2d.geometry.Rectangle(location.x, location.y, 0, 0);
	}

	/** The id of the note's action item (ACTION_ITEM_ID). */
	public String getActionItemId() {
		return getStringValue(ACTION_ITEM_ID);
	}

	/**
	 * The note's action item as far as the row knows it: only its id (ACTION_ITEM_ID), as
	 * ActionItemHelper.buildActionItem starts one; null when the note is no action item. Its
	 * details are loaded afterwards (StickyNote.loadActionItem).
	 */
	public com.tortaro.anywherepad.actionitem.ActionItem getActionItem() {
		String actionItemId = getStringValue(ACTION_ITEM_ID);
		if (StringUtils.isEmpty(actionItemId)) {
			return null;
		}
		com.tortaro.anywherepad.actionitem.ActionItem item = new com.tortaro.anywherepad.actionitem.ActionItem();
		item.setId(actionItemId);
		return item;
	}

    /** The name of the note's creator (AUTHOR_NAME, see getAuthorName). */
    public String getCreatorName() {
        return getAuthorName();
    }

    /** The note's visibility (see getAnnotModeEnum). */
    public com.tortaro.annotation.state.AnnotationVisibility getVisibility() {
        return getAnnotModeEnum();
    }

	/** The note's creator, its author id (see getAuthorId). */
	public Long getCreatorId() {
		return getAuthorId();
	}

	/** The note's page number (see getPageNo). */
	public int getPageNumber() {
		return getPageNo();
	}
}
