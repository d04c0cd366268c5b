/*
 * Stores private keys in the database as Java-serialized bytes under a keychain id, and derives
 * that id from a user's login, password and server. Helpers convert objects to and from serialized
 * bytes and render digests as hex. Unlike the other helpers, savePrivateKey lets SQL failures
 * reach its caller.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.KeychainRecord;
import com.tortaro.anywherepad.dms.login.LoginUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;

public class KeychainUtils {
	
	/**
	 * All members are static; the private constructor prevents instances.
	 */
	private KeychainUtils() {
	}
	
	
	/**
	 * Returns the Java serialization of obj, or null when writing fails. For example, a
	 * non-Serializable object raises NotSerializableException, which is an IOException.
	 */
	public static byte[] serialize(Object obj) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream out = null;
		byte[] serializedObj = null;
		try {
			baos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(baos);
			out.writeObject(obj);		
			serializedObj = baos.toByteArray();
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return serializedObj;
	}
	
	/**
	 * Returns the single object read from bytes, or null on I/O failure or an unknown class. A
	 * null array still throws, because only those two exceptions are caught.
	 */
	public static Object deserialize(byte[] bytes) {
		Object obj = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream in = null;
		try {
			bais = new ByteArrayInputStream(bytes);
			in = new ObjectInputStream(bais);
			obj = in.readObject();
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		return obj;
	}
	
	public static String toHexString(byte[] buffer) {
		  StringBuffer hexBuffer = new StringBuffer();
		  for (byte data : buffer) {
			  // Adding 0x100 forces three hex digits so that substring(1) keeps the leading zero.
			  // Byte 0x0A gives 266, which is "10a", which becomes "0a". Byte -1 masks to 255,
			  // giving 511, which is "1ff", which becomes "ff".
			  String hex = Integer.toString((data & 0xff) + 0x100, 16).substring(1);
		      hexBuffer.append(hex);
		  }
		  return hexBuffer.toString();
	}
	
	/**
	 * Commits only after the save succeeds. If serialization failed, the stored data is null.
	 */
	public static void savePrivateKey(String keychainId, Key privateKey) throws SQLException {
		Connection conn = ConnectionManager.getConnection();
		try {
			KeychainRecord keychain = new KeychainRecord();
			keychain.setKey(keychainId);
			keychain.setData(serialize(privateKey));
			keychain.save(conn);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
	}
	
	public static String generateKeychainId(LoginUser user) {
		// The password is used exactly as LoginUser holds it.
		return generateKeychainId(user.getLoginId(), user.getPassword(), user.getServerId());
	}
	
	/**
	 * The id is the 64-character lowercase hex SHA-256 of the UTF-8 loginId, followed by the
	 * password and serverId. If the digest is unavailable, the raw loginId stands in for the hash.
	 * For login "a", password "p" and server "s", the id is 64 hex characters followed by "ps". A
	 * null password or server appends "null".
	 */
	public static final String generateKeychainId(String loginId, String encryptedPassword, String serverId) {
        String loginHash = loginId;
        try {
	          MessageDigest md = MessageDigest.getInstance("SHA-256");
	          md.update(loginId.getBytes("UTF-8"));
	          byte[] buffer = md.digest();
	          loginHash = toHexString(buffer);
	      
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        
        return loginHash +  encryptedPassword + serverId;
	}
   

}
