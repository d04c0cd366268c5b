package com.tortaro.anywherepad.ui.toast;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.graphics.Font;

/**
 * Special properties for the Toast window (as well for its components).
 */
public class ToastStyles {
	
	/**
	 * How long the toast is displayed, in milliseconds.
	 */
	static public final int TOAST_DISPLAY_MS = 5000;
	
	/**
	 * How long the toast fades out, in milliseconds.
	 */
	static public final int TOAST_FADE_MS = 2000;
	
	/**
	 * How long an error toast is displayed, in milliseconds.
	 */
	static final int TOAST_ERROR_MS = 5000;

	/**
	 * Space around the elements inside the toast, in pixels.
	 */
	static final int TOAST_INSET = 10;

	/**
	 * The minimum height of the toast, in pixels.
	 */
	static final int TOAST_MIN_HEIGHT = 50;

	/**
	 * The minimum width of the toast (apart from / in addition to the text), in pixels.
	 */
	static final int TOAST_MIN_WIDTH = 50;

	/**
	 * The Alpha of the toast. 255 if the window is opaque.
	 */
	static final int TOAST_ALPHA = 200;

	/**
	 * The font to use for the Toast Title.
	 */
	public static final Font TOAST_TITLE_FONT = SwtUiUtils.getDefaultBoldFontAlt();

	/**
	 * The font to use for the Toast Text.
	 */
	public static final Font TOAST_TEXT_FONT = SwtUiUtils.getDefaultFont();

	/**
	 * The maximum width of text before it is wrapped.
	 */
	public static final LayoutDimension TOAST_WIDTH_LIMIT = LayoutDimension.TOAST_MAX_WIDTH;

	/**
	 * The height of rows in the Toast popup dialog.
	 */
	public static final int ROW_HEIGHT = 45;

	/**
	 * The height of popup buttons.
	 */
	public static final int BUTTON_HEIGHT = 28;

	/**
	 * The distance between the image and the text.
	 */
	public static final int ICON_GAP = 15;

	/**
	 * The white space between the left and right elements of the dialog and its borders.
	 */
	public static final int HORIZONTAL_PADDING = 20;

	/**
	 * The vertical padding used in the toast.
	 */
	public static final int VERTICAL_PADDING = 10;

	/**
	 * Line spacing for the multi-line Toast info.
	 */
	public static final int LINE_SPACING = 7;

	/**
	 * The thickness of the borders of the popup dialog.
	 */
	public static final int BORDER_WIDTH = 6;


	/**
	 * The text color of the toast.
	 */
	public static final ColorResource TOAST_FOREGROUND = Theme.labelColor;

	/**
	 * The background color of the toast.
	 */
	public static final ColorResource TOAST_BACKGROUND = Theme.viewerDefaultBgColor;
}
