package com.tortaro.anywherepad.network.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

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
	 * The form a password is stored and compared in (local user table, offline login): encrypted
	 * under a key derived from the password itself, so equal passwords give equal text and the
	 * text does not give the password back.
	 */
	public static String getEncryptedPassword(String password) {
		try {
			byte[] plain = password.getBytes(StandardCharsets.UTF_8);
			byte[] sk = MessageDigest.getInstance("SHA-256").digest(plain);
			AES aes = new AES(sk, Arrays.copyOf(sk, 16));
			return Base64.getEncoder().encodeToString(aes.encrypt(plain));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot encrypt password", e);
		}
	}
}
