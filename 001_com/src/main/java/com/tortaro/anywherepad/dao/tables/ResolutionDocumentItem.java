package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.account2.User;

import com.tortaro.anywherepad.meeting2.MeetingItem;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class ResolutionDocumentItem extends ResolutionBase {

	public static final String RESOLN_DOC_ID_COLUMN = "RESOLN_DOC_ID";
	public static final String ITEM_NO_COLUMN = "ITEM_NO";
	public static final String TITLE_COLUMN = "TITLE";
	public static final String INDENT_LEVEL_COLUMN = "INDENT_LEVEL";
	public static final String DISP_ITEM_NO_COLUMN = "DISP_ITEM_NO";
	public static final String LAST_MOD_DT_COLUMN = "LAST_MOD_DT";
	public static final String CREATE_DATE_COLUMN = "CREATE_DATE";

	@Override
	public String getTableName() {
		return "RESOLN_DOCUMENT_ITEM";
	}

	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(RESOLN_DOC_ID_COLUMN, Types.VARCHAR);
		setFieldType(ITEM_NO_COLUMN, Types.INTEGER);
		setFieldType(TITLE_COLUMN, Types.VARCHAR);
		setFieldType(INDENT_LEVEL_COLUMN, Types.VARCHAR);
		setFieldType(DISP_ITEM_NO_COLUMN, Types.VARCHAR);
		setFieldType(LAST_MOD_DT_COLUMN, Types.VARCHAR);
		setFieldType(CREATE_DATE_COLUMN, Types.VARCHAR);
		addPKFields(RESOLN_DOC_ID_COLUMN);
	}

	private void bindItem(String resolnId, MeetingItem item) {
		setValue("RESOLN_ID", resolnId);
		setValue(RESOLN_DOC_ID_COLUMN, item.getResolnDocId());
		setValue(ITEM_NO_COLUMN, item.getItemNo());
		setValue(TITLE_COLUMN, item.getTitle());
		setValue(INDENT_LEVEL_COLUMN, item.getIndentLevel());
		setValue(DISP_ITEM_NO_COLUMN, item.getDisplayedItemNo());
		setValue(LAST_MOD_DT_COLUMN, item.getLastModDt());
		setValue(CREATE_DATE_COLUMN, item.getCreateDt());
	}
	
	/**
	 * These are the columns rewritten on update. The key RESOLN_DOC_ID and CREATE_BY/SERVER_ID are
	 * left out, so an existing row keeps its original creator and server.
	 */
	private List<String> updateFieldNames() {
		final List<String> fieldNames = new ArrayList<>();
		fieldNames.add(ITEM_NO_COLUMN);
		fieldNames.add(TITLE_COLUMN);
		fieldNames.add("RESOLN_ID");
		fieldNames.add(INDENT_LEVEL_COLUMN);
		fieldNames.add(DISP_ITEM_NO_COLUMN);
		fieldNames.add(LAST_MOD_DT_COLUMN);
		fieldNames.add(CREATE_DATE_COLUMN);
		return fieldNames;
	}

	public void saveItem(Connection conn, String resolnId, MeetingItem item, String createBy, String serverId) {
		setValue("CREATE_BY", createBy);
		setValue("SERVER_ID", serverId);
		
		bindItem(resolnId, item);
		// bindItem runs first so that the key column RESOLN_DOC_ID already holds the item's id
		// when exists is asked.
		if (exists(conn)) {
			setUpdateFields(updateFieldNames());
			update(conn);
		} else {
			insert(conn);
		}
	}
	
	/**
	 * Reads back the item number, title, indent, document id, displayed number and last-modified
	 * date; the creation date that bindItem stores is not copied.
	 */
	public MeetingItem toDocumentItem() {
		MeetingItem docItem = new MeetingItem();
		docItem.setItemNo(getInteger(ITEM_NO_COLUMN));
		docItem.setTitle(getStringValue(TITLE_COLUMN));
		docItem.setIndentLevel(getStringValue(INDENT_LEVEL_COLUMN));
		docItem.setResolnDocId(getStringValue(RESOLN_DOC_ID_COLUMN));
		docItem.setDisplayedItemNo(getStringValue(DISP_ITEM_NO_COLUMN));
		docItem.setLastModDt(getStringValue(LAST_MOD_DT_COLUMN));
		return docItem;
	}

	public List<ResolutionDocumentItem> findItems(Connection conn, String resolutionId, User user) {
		return findForResolution(conn, resolutionId, user);
	}
}
