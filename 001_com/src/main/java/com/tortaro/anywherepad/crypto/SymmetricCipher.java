package com.tortaro.anywherepad.crypto;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * An abstract cipher
 *
 */
public abstract class SymmetricCipher{
	/**
	 * Encrypt data
	 * @param msg a data to be encrypted
	 * @return encrypted data
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract byte[] encrypt(byte[] msg)  throws BadPaddingException, IllegalBlockSizeException;
	
	/**
	 * Decrypt data
	 * @param msg encrypted data
	 * @return a decrypted data
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract byte[] decrypt(byte[] msg) throws BadPaddingException, IllegalBlockSizeException;
	
}
