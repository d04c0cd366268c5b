/*
 * Stores keyed binary entries in the KEYCHAIN table, with KEY as the only primary key column and
 * DATA declared as a BLOB. The typed getters and setters wrap the base class's generic field
 * access.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Types;

public class KeychainRecord extends OwlpadDBRecord {
	private static final String TABLE_NAME = "KEYCHAIN";
	public static final String KEY = "KEY";
	public static final String DATA = "DATA";
	
	@Override
	public void initItems() {
		addItem(KEY, Types.VARCHAR);
		addItem(DATA, Types.BLOB);
		addPKField(KEY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public String getKey() {
		return getString(KEY);
	}
	
	public void setKey(String key) {
		setField(KEY, key);
	}
	
	public void setData(byte[] data) {
		setField(DATA, data);
	}
	
	/**
	 * Returns bytes only when the DATA field currently holds a File, and then reads that file
	 * fully into memory. Any other value, including none, yields null, and an I/O error is printed
	 * and also yields null.
	 */
	public byte[] getData() {
		try {
			Object obj = getField(DATA);
			if (obj instanceof File) {
				File file = (File)obj;
				FileInputStream is = new FileInputStream(file);
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while (is.available() > 0) {
						byte[] buf = new byte[is.available()];
						is.read(buf);
						baos.write(buf);
					}
					return baos.toByteArray();
				}
				finally {
					is.close();
				}
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
