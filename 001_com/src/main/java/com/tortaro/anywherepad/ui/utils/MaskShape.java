package com.tortaro.anywherepad.ui.utils;

/**
 * Enumeration type which pick one mask shape</p>
 * It uses the area (rect) by default </p>
 * 
 */
public enum MaskShape {
	
	/**
	 * No shape mask. An area given with setMask, if any, is used as is.
	 */
	FREE,
	/**
	 * Fills the corners outside the inscribed ellipse. Only these results are cached.
	 */
	OVAL;
}
