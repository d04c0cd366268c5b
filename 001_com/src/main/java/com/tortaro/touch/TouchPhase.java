package com.tortaro.touch;

/**
 * Strongly typed touch phase events for multi-touch gesturing.
 */
public enum TouchPhase {
	/**
	 * Declaration order fixes ordinal() and compareTo, so keep BEGIN, NEXT, END in this sequence.
	 */
	BEGIN,
	NEXT,
	END
}
