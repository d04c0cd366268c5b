package com.tortaro.anywherepad.network.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric cipher of a meeting once its key is agreed (AES/CBC/PKCS5Padding with the key and
 * init vector both ends derive from the same key string).
 */
public class AES implements CryptoCipher {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public AES(byte[] key, byte[] iv) {
		this.key = new SecretKeySpec(key, "AES");
		this.iv = new IvParameterSpec(iv);
	}

	@Override
	public byte[] encrypt(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.ENCRYPT_MODE, key, iv);
		return c.doFinal(data);
	}

	@Override
	public byte[] decrypt(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.DECRYPT_MODE, key, iv);
		return c.doFinal(data);
	}

	/**
	 * The form a password is stored and compared in (local user table, offline login): the form the
	 * DMS gives back at sign-in and takes again with ENCRYPTED=Y, the SHA-256 (hex) of the password.
	 */
	public static String getEncryptedPassword(String password) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot encrypt password", e);
		}
	}
}
