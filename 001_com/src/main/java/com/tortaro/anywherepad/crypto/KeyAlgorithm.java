/*
 * Enumerates key algorithms, with NONE meaning no algorithm.
 */
package com.tortaro.anywherepad.crypto;

public enum KeyAlgorithm {
	RSA, AES, NONE
}
