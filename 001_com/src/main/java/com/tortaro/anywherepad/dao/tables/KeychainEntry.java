/*
 * Stores binary values under string keys in the KEYCHAIN table, with KEY as primary key and DATA
 * as a BLOB. Bytes go in through setData and come back through getData, which reads the blob only
 * when the record holds it as a File. The static keyExists and deleteKey build a record holding
 * just the key, then run the check or the delete on their own database connection.
 */
package com.tortaro.anywherepad.dao.tables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import lombok.SneakyThrows;

public class KeychainEntry extends AutoFieldEntity {
  public static final Logger LOG = LoggerFactory.getLogger(KeychainEntry.class);
	private final static String KEYCHAIN = "KEYCHAIN";
	public final static String FIELD_KEY = "KEY";
  public final static String FIELD_DATA = "DATA";

	@Override
	public void defineFields() {
    setFieldType(FIELD_KEY, Types.VARCHAR);
    setFieldType(FIELD_DATA, Types.BLOB);
    addPKField(FIELD_KEY);
	}

	@Override
	public String getTableName() {
		return KEYCHAIN;
  }
  
  public String getKey() {
    return getStringValue(FIELD_KEY);
  }

  public void setKey(String key) {
    setValue(FIELD_KEY, key);
  }

  /** Stores the bytes as the entry's DATA blob, as setData. */
  public void writeBlobToFile(byte[] data) {
    setData(data);
  }

  public void setData(byte[] data) {
    setValue(FIELD_DATA, data);
  }

  /**
   * Returns null when the stored DATA value is not a File or when reading it fails; failures are
   * logged, not thrown.
   */
  public byte[] getData() {
    try {
      // the stored blob is exposed as a File; read it fully into memory
      Object value = getValue(FIELD_DATA);
      if (value instanceof File) {
        FileInputStream inputStream = new FileInputStream((File) value);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
          // Reads in chunks sized by what the stream reports as available, until it reports none
          // left.
          while (inputStream.available() > 0) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            bos.write(buffer);
          }
          return bos.toByteArray();
        } finally {
          // Each stream is closed in its own try, so a failure closing one still lets the other
          // close.
          try {
            inputStream.close();
          } catch (Exception e) {
            LOG.error(e.getMessage(), e);
          }
          try {
            bos.close();
          } catch (Exception e) {
            LOG.error(e.getMessage(), e);
          }
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * SneakyThrows lets a checked exception from the connection escape without being declared.
   */
  @SneakyThrows
  public static boolean keyExists(String key) {
    KeychainEntry record = new KeychainEntry();
    record.setKey(key);
    // The connection is released by try-with-resources right after the existence check, which uses
    // KEY alone, the whole primary key.
    try (Connection conn = Database.getConnection(true)) {
      return record.exists(conn);
    }
  }

  @SneakyThrows
  public static void deleteKey(String key) {
    KeychainEntry entry = new KeychainEntry();
    entry.setKey(key);
    
    // Database.execute supplies the connection to deleteByPk; only KEY is set, and that is enough
    // because it is the whole key.
    Database.execute(entry::deleteByPk);
  }

}
