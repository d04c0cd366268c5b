package com.tortaro.anywherepad.sharing;

/**
 * Denote the sort direction
 */
public enum Direction {
	/**
	 * Ascending
	 */
	UP,
	/**
	 * Descending
	 */
	DOWN,
	/**
	 * No explicit direction
	 */
	NONE;

	/**
	 * Exactly one of UP, DOWN or NONE holds. DOWN has no helper, so compare it directly.
	 */
	public boolean isUp() {
		return this.equals(UP);
	}

	public boolean isNone() {
		return this.equals(NONE);
	}
}
