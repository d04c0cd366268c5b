/*
 * Selects which cipher direction an AesCipher instance initialises up front.
 */
package com.tortaro.anywherepad.crypto;

public enum CipherMode {
	Encrypt, Decrypt
}
