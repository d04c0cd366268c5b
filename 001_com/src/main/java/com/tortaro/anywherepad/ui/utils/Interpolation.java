package com.tortaro.anywherepad.ui.utils;

import java.awt.RenderingHints;

/**
 * Enumeration type which pick one interpolation option. </p>
 * ImageBuilder uses BILINEAR interpolation by default.</p>
 * 
 */
public enum Interpolation {
	
	NEAREST_NEIGHBOR (RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR),
	BILINEAR (RenderingHints.VALUE_INTERPOLATION_BILINEAR),
	BICUBIC (RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	
	private final Object hint;
	
	private Interpolation( Object hint) {
		this.hint = hint;
	}
	
	/**
	 * ImageBuilder passes this as the value for RenderingHints.KEY_INTERPOLATION.
	 */
	final Object getHint() {
		return hint;
	}
}
