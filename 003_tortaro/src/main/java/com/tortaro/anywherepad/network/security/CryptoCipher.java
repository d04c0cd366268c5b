package com.tortaro.anywherepad.network.security;

/**
 * Encrypts the messages one end of a meeting connection writes and decrypts those it reads.
 */
public interface CryptoCipher {

	byte[] encrypt(byte[] data) throws Exception;

	byte[] decrypt(byte[] data) throws Exception;
}
