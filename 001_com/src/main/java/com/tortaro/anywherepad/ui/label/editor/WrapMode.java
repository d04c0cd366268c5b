package com.tortaro.anywherepad.ui.label.editor;

/**
 * Each isX helper below matches exactly one constant, so exactly one of them is true.
 */
public enum WrapMode {
	
	FIXED_SINGLE_LINE,
	
	FIXED_MULTI_LINE,
	
	VERTICALLY_EXPANDING;

	/**
	 * Check whether this enumeration is set to {@link #FIXED_SINGLE_LINE}.
	 */
	public boolean isFixedSingleLine() {
		return equals(FIXED_SINGLE_LINE);
	}

	/**
	 * Check whether this enumeration is set to {@link #FIXED_MULTI_LINE}.
	 */
	public boolean isFixedMultiLine() {
		return equals(FIXED_MULTI_LINE);
	}

	/**
	 * Check whether this enumeration is set to {@link #VERTICALLY_EXPANDING}.
	 */
	public boolean isVerticallyExpanding() {
		return equals(VERTICALLY_EXPANDING);
	}
}
