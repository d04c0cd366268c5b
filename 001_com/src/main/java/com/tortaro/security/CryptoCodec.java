package com.tortaro.security;

import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.utils.Base64Codec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Encrypts data for one user of one server (a saved signature) and decrypts such data (a saved
 * signature, the server's encrypted account list). The data is encrypted with AES under the
 * pair's key joined with the user id and the server id, and carried in base 64.
 */
public class CryptoCodec {

	private static final int KEY_BYTES = 16;
	private final SecureRandom random = new SecureRandom();

	/** Encrypts the text under a new random key. */
	public UploadKeyPair encrypt(String plainText, String userId, String serverId) {
		byte[] keyBytes = new byte[KEY_BYTES];
		random.nextBytes(keyBytes);
		String key = Base64Codec.encodeBase64(keyBytes);
		byte[] encrypted = AesCipher.encryptWithKey(passphrase(key, userId, serverId), plainText.getBytes(StandardCharsets.UTF_8));
		return new UploadKeyPair(Base64Codec.encodeBase64(encrypted), key, userId, serverId);
	}

	/** The plain bytes of the pair's encrypted text. */
	public byte[] decrypt(UploadKeyPair pair) throws IOException {
		try {
			return AesCipher.decryptWithKey(passphrase(pair.getKey(), pair.getUserId(), pair.getServerId()),
					Base64Codec.decodeBase64(pair.getPoints()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String passphrase(String key, String userId, String serverId) {
		return key + userId + serverId;
	}
}
