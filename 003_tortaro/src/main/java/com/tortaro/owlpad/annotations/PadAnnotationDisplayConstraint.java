package com.tortaro.owlpad.annotations;

/**
 * Provides information about how the annotation is to be constrained.
 * 
 * 
 */
public enum PadAnnotationDisplayConstraint {
	/**
	 * Which annotations to show: all, none, only public ones, or only private ones.
	 */
	DISPLAY_ALL, DISPLAY_NONE, DISPLAY_PUBLIC, DISPLAY_PRIVATE
}
