/*
 * Holds one snapshot of the watermark settings, whose fields are fixed at construction except for
 * the app-override flag. The no-argument constructor reads every value from system parameters and
 * uses built-in defaults when a number or colour does not parse. The other constructor copies a
 * stored setting record. Both pass through the private constructor, which interprets the include
 * and alignment strings and records the login user's name and the current time.
 */
package com.tortaro.anywherepad.watermark;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;

import java.time.LocalDateTime;

import org.eclipse.swt.graphics.Color;

/**
 * Watermark configuration.
 */
public class WatermarkConfig {

	/**
	 * Fallbacks used when the matching system parameter does not parse; opacity is on the 0 to 255
	 * scale and the colour is a hex string for ColorUtils.parseHexColor.
	 */
	private static final int DEFAULT_SIZE = 48;
	private static final int DEFAULT_OPACITY = 127;
	private static final String DEFAULT_COLOUR = "C0C0C0";
	private static final int DEFAULT_SPACING = 0;

	private final String text;
	private final String userName;
	private final String dateTime;
	private final int size;
	private final int opacity;
	private final Color colour;
	private final Alignment alignment;
	private final WatermarkType include;
	private final boolean repeat;
	private final int horizontalSpacing;
	private final int verticalSpacing;
	private final boolean enabled;
	private final boolean printAppDocLib;
	private final boolean showAppDocLib;
	private final boolean printApp;
	private final boolean showApp;
	private final Annotation minimumInfoClass;
	/**
	 * If true, Print/Show (Doc Library) settings are ignored and the app settings are used.
	 */
	private boolean appOverride = false;

	public WatermarkConfig() {
		// Size, opacity, colour and both spacings go through helpers that substitute defaults on
		// parse failure, while the raw include and alignment strings are interpreted by the
		// private constructor.
		this(SysPar.WATERMARK_INCLUDE.getValue(), SysPar.WATERMARK_TEXT.getValue(), SysPar.WATERMARK_ALIGNMENT
				.getValue(), defaultSize(), defaultOpacity(), defaultColour(), SysPar.REPEAT_WATERMARK.isEnabled(),
				defaultHorizontalSpacing(), defaultVerticalSpacing(), SysPar.ENABLE_WATERMARK.isEnabled(), SysPar.PRINT_WATERMARK_APP_DOC_LIB
						.isEnabled(), SysPar.SHOW_WATERMARK_APP_DOC_LIB.isEnabled(), SysPar.PRINT_WATERMARK_APP.isEnabled(), SysPar.SHOW_WATERMARK_APP
						.isEnabled(), Annotation.of(SysPar.WM_MIN_INFO_CLASS.getValue()));
	}

	public WatermarkConfig(WatermarkSettingRecord record) {
		// The record's colour string is parsed here, so a value that fails to parse becomes
		// DEFAULT_COLOUR; the numbers and flags are taken from the record's getters unchanged.
		this(record.getInclude(), record.getText(), record.getAlignment(), record.getSize(), record.getOpacity(),
				parseColour(record.getColour()), record.getRepeat(), record.getHorizontalSpacing(), record
						.getVerticalSpacing(), record.getEnable(), record.getPrintAppDocLib(), record.getShowAppDocLib(),
				record.getPrintApp(), record.getShowApp(), record.getMinimumInfoClass());
	}

	private WatermarkConfig(String include, String text, String alignment, int size, int opacity, Color colour,
			boolean repeat, int horizontalSpacing, int verticalSpacing, boolean enabled, boolean printAppDocLib,
			boolean showAppDocLib, boolean printApp, boolean showApp, Annotation minimumInfoClass) {
		this.include = WatermarkType.fromCode(include);
		this.text = text;
		this.alignment = Alignment.parse(alignment);
		// The user name and timestamp are captured once here, so they show when the config was
		// built, not when a watermark is drawn.
		this.userName = AppContext.getLoginUser().getName();
		this.dateTime = PredefinedDateFormat.GENERAL_DATE_TIME.format(LocalDateTime.now());
		this.size = size;
		this.opacity = opacity;
		this.colour = colour;
		this.repeat = repeat;
		// Spacing applies only to repeated watermarks, so without repeat both values are forced to
		// zero; for example repeat false with a configured spacing of 40 stores 0.
		this.horizontalSpacing = this.repeat ? horizontalSpacing : 0;
		this.verticalSpacing = this.repeat ? verticalSpacing : 0;
		this.enabled = enabled;
		this.printAppDocLib = printAppDocLib;
		this.showAppDocLib = showAppDocLib;
		this.printApp = printApp;
		this.showApp = showApp;
		this.minimumInfoClass = minimumInfoClass;
	}

	private static int defaultHorizontalSpacing() {
		return readIntSetting(SysPar.WATERMARK_HORIZONTAL_SPACING, DEFAULT_SPACING);
	}

	private static int defaultVerticalSpacing() {
		return readIntSetting(SysPar.WATERMARK_VERTICAL_SPACING, DEFAULT_SPACING);
	}

	private static int defaultSize() {
		return readIntSetting(SysPar.WATERMARK_SIZE, DEFAULT_SIZE);
	}

	/**
	 * Any value Integer.parseInt rejects, including null or non-numeric text, yields the given
	 * default; for example "abc" as the size gives 48.
	 */
	private static int readIntSetting(SysPar setting, int defaultValue) {
		try {
			return Integer.parseInt(setting.getValue());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static int defaultOpacity() {
		// Multiplication happens before integer division, so a setting of 50 gives 255 * 50 / 100
		// = 12750 / 100 = 127 after truncation.
		try {
			// the setting is a percentage; the result is in [0,255]
			int opacity = 255 * Integer.parseInt(SysPar.WATERMARK_OPACITY.getValue()) / 100;
			return opacity;
		} catch (NumberFormatException e) {
			return DEFAULT_OPACITY;
		}
	}

	private static Color defaultColour() {
		return parseColour(SysPar.WATERMARK_COLOUR.getValue());
	}

	/**
	 * Falls back to DEFAULT_COLOUR only when parseHexColor throws NumberFormatException; any other
	 * exception propagates to the caller.
	 */
	private static Color parseColour(String value) {
		try {
			return ColorUtils.parseHexColor(value);
		} catch (NumberFormatException e) {
			return ColorUtils.parseHexColor(DEFAULT_COLOUR);
		}
	}

	public String getText() {
		return text;
	}

	public String getUserName() {
		return userName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getSize() {
		return size;
	}

	public int getOpacity() {
		return opacity;
	}

	public Color getColour() {
		return colour;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public WatermarkType getInclude() {
		return include;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * After useAppOverride the doc-library getter returns the app flag instead; for example
	 * printApp true and printAppDocLib false gives true once the override is set.
	 */
	public boolean isPrintAppDocLib() {
		return appOverride ? printApp : printAppDocLib;
	}

	public boolean isShowAppDocLib() {
		return appOverride ? showApp : showAppDocLib;
	}

	public boolean isPrintApp() {
		return printApp;
	}

	public boolean isShowApp() {
		return showApp;
	}

	/**
	 * After this call, Print/Show (Doc Library) settings are ignored and the app settings are used.
	 */
	public void useAppOverride() {
		// No method clears this flag, so once set the override lasts for the rest of this object's
		// life.
		appOverride = true;
	}

	/**
	 * @return the minimum info class of this watermark setting.
	 */
	public Annotation getMinimumInfoClass() {
		return minimumInfoClass;
	}

}
