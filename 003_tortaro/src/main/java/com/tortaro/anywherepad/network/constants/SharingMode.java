package com.tortaro.anywherepad.network.constants;

/**
 * This class represents the different types of sharing modes in AnywherePad.
 */
public enum SharingMode {
	/** Screen sharing mode. */
	SCREEN_SHARE,
	/** Whiteboard mode. */
	WHITEBOARD,
	/** Document library. */
	LIBRARY
}
