package com.tortaro.owlpad.constant;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;

import java.awt.Color;

/**
 * Constants used for UI.
 * 
 */
public class OwlPadUIConst {
	
	/**
	 * Holds only constants, so the constructor is private. Zoom values are percentages:
	 * DEFAULT_ZOOM_SCALE 1.0 matches "100%", and every ZOOM_LEVELS entry lies between
	 * MIN_ZOOM_LEVEL 20 and MAX_ZOOM_LEVEL 200.
	 */
	private OwlPadUIConst() {}

	/** Default viewer mode. */
	public static final ViewerMode DEFAULT_MODE = ViewerMode.LOCAL;

	/** Default page to start the file at. */
	public static final int STARTING_PAGE_NO = 0;

	/** Default zoom scale. 1.0 = 100%*/
	public static final float DEFAULT_ZOOM_SCALE = 1.0f;

	/** Default zoom level is 100% */
	public static final String DEFAULT_ZOOM_LEVEL = "100%";

	/** Minimum zoom level. */
	public static final int MIN_ZOOM_LEVEL = 20; //20%

	/** Maximum zoom level. */
	public static final int MAX_ZOOM_LEVEL = 200; //200%

	/** Default annotator mode. */
	public static final AnnotationMode DEFAULT_ANNOTATION_MODE = AnnotationMode.PAN;

	/** Default annotation color. */
	public static final Color DEFAULT_COLOR = Color.RED;

	/** Array of zoom levels. */
	public static final String[] ZOOM_LEVELS = {"25%", "50%", "75%", "100%", "125%", "150%", "175%", "200%"}; 

	/** Amount of area the icon takes up.*/
	public static final int FOCUS_ICON_AREA = 30;

}
