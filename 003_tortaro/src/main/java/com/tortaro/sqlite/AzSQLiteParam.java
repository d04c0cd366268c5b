package com.tortaro.sqlite;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One bound parameter of an AzSQLiteQuery: its 1-based index, value and java.sql.Types type.
 */
@Getter
@AllArgsConstructor
public class AzSQLiteParam {
	private final int index;
	private final Object value;
	private final int dataType;

	/** The value of a BLOB parameter as bytes (a String is taken as its UTF-8 bytes). */
	public byte[] getBlobValue() {
		if (value instanceof String) {
			return ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
		return (byte[]) value;
	}
}
