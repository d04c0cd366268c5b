/*
 * Maps each timer display state to four theme colors, fixed per constant when the class loads and
 * read back through the getters.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

/**
 * Enumeration of color schemes representing the different states of the timer
 * control in relation to the remaining time.
 */
public enum TimerStatus {
	/**
	 * Each constant passes four Theme color resources, which the constructor stores by position as
	 * textColor, backColor, borderColor and shadowColor, in that order.
	 */
	NOT_STARTED(Theme.timerButtonNotStartedBorderColor, Theme.timerButtonNotStartedRingColor, Theme.timerButtonNotStartedBgColor, Theme.timerButtonNotStartedFgColor),
	NORMAL(Theme.timerButtonNormalBorderColor, Theme.timerButtonNormalRingColor, Theme.timerButtonNormalBgColor, Theme.timerButtonNormalFgColor),
	WARNING(Theme.timerButtonWarningBorderColor, Theme.timerButtonWarningRingColor, Theme.timerButtonWarningBgColor, Theme.timerButtonWarningFgColor),
	OVERTIME(Theme.timerButtonOvertimeBorderColor, Theme.timerButtonOvertimeRingColor, Theme.timerButtonOvertimeBgColor,
			Theme.timerButtonOvertimeFgColor);

	private final ColorResource textColor;
	private final ColorResource backColor;

	private final ColorResource borderColor;
	private final ColorResource shadowColor;

	/**
	 * Only the enum constants call this; it keeps the references exactly as given, with no copying
	 * or null checks.
	 */
	private TimerStatus(final ColorResource textColor, final ColorResource backColor, final ColorResource borderColor,
			final ColorResource shadowColor) {
		this.textColor = textColor;
		this.backColor = backColor;
		this.borderColor = borderColor;
		this.shadowColor = shadowColor;
	}

	/**
	 * Each getter returns the ColorResource that the constructor stored for this constant.
	 */
	public ColorResource getTextColor() {
		return textColor;
	}

	public ColorResource getBackColor() {
		return backColor;
	}

	public ColorResource getBorderColor() {
		return borderColor;
	}

	public ColorResource getShadowColor() {
		return shadowColor;
	}

}
