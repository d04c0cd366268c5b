package com.tortaro.constants;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.ToolType;

import org.eclipse.swt.graphics.Color;

/**
 * <p>Defines default values for the viewer. All values are defined
 * as constants to make the codes more readable and avoid dealing
 * with "magic number" and "magic values".</p>
 */
public class ViewerDefaults {
	
	/**
	 * <p>Indicates the default file source the
	 * program should run in.</p>
	 */
	public static final FileSource DEFAULT_MODE = FileSource.LOCAL;
	
	/**
	 * <p>Indicates the default page to show when a file is loaded to the viewer.</p>
	 */
	public static final int DEFAULT_PAGE_INDEX = 0;
	
	/**
	 * <p>Indicates the default zoom value of a file.</p>
	 */
	public static final float DEFAULT_ZOOM = 1.0f;
	
	/**
	 * <p>Indicates the default size of the thumbnail element.</p>
	 */
	public static final int THUMBNAIL_SIZE = 80;
	
	/**
	 * <p>Indicates the maximum width of a page.</p>
	 */
	public static final int MAX_PAGE_WIDTH = 800;
	
	/**
	 * <p>Indicates the spacing between two pages.</p>
	 */
	public static final int PAGE_GAP = 30;
	
	/**
	 * <p>Indicates the default mode of the viewer to operate in.</p>
	 */
	public static final ToolType DEFAULT_VIEW_MODE = ToolType.PAN;
	
	/**
	 * <p>Represents the available values for the viewer's
	 * zooming feature.</p>
	 */
	public static final String[] ZOOM_LEVELS = { "25%", "50%", "75%", "100%", "125%", "150%", "175%", "200%" };
	
	/**
	 * <p>Defines the number of pixels for the canvas to move a document.</p>
	 */
	public static final int SCROLL_STEP = 30;
	
	/**
	 * <p>Indicates the default red color.</p>
	 * 
	 * @return the red color.
	 */
	public static Color getRedColor() {
		// Delegates to HighlightColor.RED, so the default red and the red highlight entry always
		// resolve to the same color.
		return HighlightColor.RED.getColor();
	}
	
	/**
	 * <p>Represents the HighlightColor to use for red.</p>
	 * 
	 * @return the color item for red.
	 */
	public static ColorStyle getRedColorItem() {
		// This is the same constant whose color getRedColor() returns.
		return HighlightColor.RED;
	}
	
	/**
	 * Holds only constants and static accessors; it is not meant to be instantiated.
	 */
	private ViewerDefaults() {
		// Intentionally blank
	}
}
