/*
 * Turns a record's field values into numbered IndexedParam entries for a prepared statement, in
 * the order the fields are given.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.database.IndexedParam;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

class FieldBinder {
	final TableRecord		owner;
	private TableRecord		record;
	private ArrayList<IndexedParam>	params;

	public FieldBinder(TableRecord owner, TableRecord record,
			ArrayList<IndexedParam> params) {
		this.owner = owner;
		this.record = record;
		this.params = params;
	}

	/**
	 * A null collection binds nothing. For each field, a null value is replaced by the owner's
	 * query value, and the result is bound even if it is still null, since isSkipped here never
	 * skips.
	 */
	public void bindFields(Collection<String> fields) {
		if (fields == null) {
			return;
		}

		for (String field : fields) {
			int fieldType = record.getFieldType(field);
			Object value = record.getValue(field);
			if (value == null) {
				value = owner.queryValues.get(field);		// fall back to the owner's query value
			}
			value = convertValue(fieldType, value);
			if (!isSkipped(value)) {
				addField(value, fieldType);
			}
		}
	}

	protected void addField(Object value, int fieldType) {
		// Indexes are 1-based and continue the list: with two params already present, the new one
		// gets index 3.
		int index = params.size() + 1;
		try {
			IndexedParam param = new IndexedParam(index, value, fieldType);
			params.add(param);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Object convertValue(int fieldType, Object value) {
		// Only TIMESTAMP fields holding a Date or LocalDateTime are converted: both become epoch
		// milliseconds and are then formatted to text by TIMESTAMP_PARSER. Any other value passes
		// through unchanged.
		if (fieldType == Types.TIMESTAMP && value != null) {
			if (value instanceof Date) {
				value = ((Date) value).getTime();
			} else if (value instanceof LocalDateTime) {
				value =	DateTimeUtil.toEpochMillis((LocalDateTime) value);
			} else {
				return value;
			}
			return TableRecord.TIMESTAMP_PARSER.format((Long)value);
		} else {
			return value;
		}
	}

	/**
	 * Subclasses can override this to drop values; here every value is kept.
	 */
	public boolean isSkipped(Object value) {
		return false;
	}
}
