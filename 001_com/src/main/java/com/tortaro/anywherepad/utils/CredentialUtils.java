/*
 * Turns keys and other objects into Java-serialized bytes and back, formats bytes as hex, and
 * builds keychain lookup strings from a login, password and server id. storeKey serializes a key
 * and saves it as a KeychainEntry under the given type. rehashCredentials reads a user's login and
 * password from DmsUserTable and passes them to saveHash, which builds the lookup string with
 * hashCredentials and deletes the KeychainEntry keyed by it. The serialization helpers log
 * failures and return null instead of throwing.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.KeychainEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialUtils {

  public static final Logger log = LoggerFactory.getLogger(CredentialUtils.class);

  /**
   * Returns null when writing fails, for example when obj is not Serializable.
   */
  public static byte[] serialize(final Object obj) {
    ObjectOutputStream out = null;
    ByteArrayOutputStream bos = null;
    byte[] ret = null;

    try {
      bos = new ByteArrayOutputStream();
      out = new ObjectOutputStream(bos);
      out.writeObject(obj);
      ret = bos.toByteArray();
      out.close();
    } catch (final IOException e) {
      log.error(e.getMessage(), e);
    }
    return ret;
  }

  /**
   * Returns null and logs when the bytes are not a valid stream or name a class that cannot be
   * loaded.
   */
  public static Object deserialize(final byte[] data) {
    InputStream bis = null;
    ObjectInputStream in = null;
    Object obj = null;
    try {
      bis = new ByteArrayInputStream(data);
      in = new ObjectInputStream(bis);
      obj = in.readObject();
      in.close();
    } catch (final IOException e) {
      log.error(e.getMessage(), e);
    } catch (final ClassNotFoundException e) {
      log.error(e.getMessage(), e);
    }
    return obj;
  }

  public static String toHex(final byte[] bytes) {
    final StringBuffer sb = new StringBuffer();
    for (final byte b : bytes) {
      // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1. Byte -1 gives
      // 0x1ff, so "ff", and byte 5 gives 0x105, so "05".
      sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
    }
    return sb.toString();
  }

  public static void storeKey(final Connection conn, final String sKeyType, final Key key) {

    final byte[] serializedKey = serialize(key);
    final KeychainEntry persistentStoreForClient = new KeychainEntry();
    persistentStoreForClient.setKey(sKeyType);
    persistentStoreForClient.writeBlobToFile(serializedKey);
    persistentStoreForClient.save(conn);
  }

  /**
   * Method generates a hash used for keychain.
   */
  public static String hashLogin(final User user) {
    return hashCredentials(user.getLoginId(), user.getPassword(), user.getServerId());
  }

  public static final String hashCredentials(final String loginId, final String password, final String serverId) {
    return new CredentialUtils().digestKeyParts(loginId, password, serverId);
  }

  public String digestKeyParts(final String loginId, final String password, final String serverId) {

    // Falls back to the raw loginId if SHA-256 or UTF-8 is unavailable.
    String stolenrep = loginId;
    try {
      final MessageDigest encrypt = MessageDigest.getInstance("SHA-256");
      encrypt.update(loginId.getBytes("UTF-8"));
      stolenrep = toHex(encrypt.digest());
    } catch (final NoSuchAlgorithmException e) {
      log.error(e.getMessage(), e);
    } catch (final UnsupportedEncodingException e) {
      log.error(e.getMessage(), e);
    }

    // Only loginId is digested: its 64 hex chars are followed by password and serverId as given,
    // and a null part appends "null".
    return stolenrep + password + serverId;
  }

  public void saveHash(final Connection conn, final String serverId, final String login, final String password) {
    final String hash = hashCredentials(login, password, serverId);
    final KeychainEntry key = new KeychainEntry();
    key.clearPKFields();
    key.setPKValue("KEY", hash);
    key.deleteByPk(conn);
  }

  /**
   * Reads the stored login and password of the user and passes them to {@link #saveHash}.
   */
  public void rehashCredentials(final Connection conn, final String serverId, final String userId) {
    final DmsUserTable oldUser = new DmsUserTable();
    oldUser.clearPKFields();
    oldUser.setPKValue("USER_ID", userId);
    oldUser.setPKValue("SERVER_ID", serverId);
    // Only these two columns are loaded, and the row is chosen by the user and server key fields.
    oldUser.setRetrieveFields(new String[] { "PASSWORD", "LOGIN_ID" });
    oldUser.retrieveIfExists(conn);
    final String passwordHash = oldUser.getPassword();
    saveHash(conn, serverId, oldUser.getLoginId(), passwordHash);
  }
}
