/*
 * Four gesture phases, each with a fixed int code. fromValue maps a code back by linear search and
 * returns null for an unknown code.
 */
package com.tortaro.anywherepad.annotation2;

public enum GestureState {

	STATE_NONE(0),
	STATE_BEGAN(1),
	STATE_CHANGED(2),
	STATE_END(3);

	private final int value;

	GestureState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static GestureState fromValue(int value) {
		for (GestureState etype : GestureState.values()) {
			if (etype.value == value) return etype;
		}
		return null;
	}
}
