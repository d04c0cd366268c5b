package com.tortaro.anywherepad.watermark;

import com.tortaro.anywherepad.config.MessagePlaceholder;
import com.tortaro.anywherepad.config.UiText;

import org.apache.commons.lang3.StringUtils;

public enum WatermarkType {
	NONE("N", null, null),
	NAME("U", UiText.WATERMARK_PRINT_WITH_USER, UiText.WATERMARK_OPEN_WITH_USER),
	TIMESTAMP("T", UiText.WATERMARK_PRINT_WITH_TIMESTAMP, UiText.WATERMARK_OPEN_WITH_TIMESTAMP),
	NAME_TIMESTAMP("UT", UiText.WATERMARK_PRINT_WITH_USER_TIMESTAMP, UiText.WATERMARK_OPEN_WITH_USER_TIMESTAMP);

	private final String code;
	private final UiText printSetting;
	private final UiText openSetting;

	private WatermarkType(final String code, final UiText printSetting, final UiText openSetting) {
		this.code = code;
		this.printSetting = printSetting;
		this.openSetting = openSetting;
	}

	/**
	 * Match is case-insensitive, so "ut" gives NAME_TIMESTAMP; a null or unknown code falls back
	 * to NONE rather than failing.
	 */
	public static WatermarkType fromCode(final String code) {
		for (WatermarkType value : WatermarkType.values()) {
			if (StringUtils.equalsIgnoreCase(value.code, code)) {
				return value;
			}
		}
		return NONE;
	}

	/**
	 * Format the watermark text to be applied.
	 * @param objetc The object, e.g., the user's name.
	 * @param date The timestamp to be shown.
	 * @param print {@code true} if the watermark is for printing; {@code false}
	 * if the watermark is for opening.
	 * @return The formatted watermark text, or an empty string if this type has no text.
	 */
	public String formatWatermark(final String objetc, final String date, final boolean print) {
		// NONE has no text for either printing or opening, so it always yields an empty string.
		final UiText text = print ? printSetting : openSetting;
		if (text == null) {
			return "";
		} else {
			final String watermarkStr = text.getTemplate();
			// The user placeholder is filled first, then the date placeholder is filled in that
			// result.
			final String withUser = MessagePlaceholder.USER.replaceIn(watermarkStr, objetc);
			return MessagePlaceholder.DATE.replaceIn(withUser, date);
		}
	}

}
