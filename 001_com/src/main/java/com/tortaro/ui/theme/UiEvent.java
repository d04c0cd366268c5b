/*
 * Event codes for theme and language changes, each bound to a handler elsewhere.
 */
package com.tortaro.ui.theme;

import com.tortaro.azelf.core.IEventCode;

public enum UiEvent implements IEventCode {
	THEME_CHANGE, LANGUAGE_CHANGE
}
