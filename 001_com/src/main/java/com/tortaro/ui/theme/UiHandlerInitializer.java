/*
 * Task that binds each UI event code to the handler class run for it: theme changes go to
 * ThemeChangeHandler, language changes to LanguageChangeHandler.
 */
package com.tortaro.ui.theme;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.i18n.LanguageChangeHandler;
import com.tortaro.azelf.core.Application;

/**
 * Registers the handlers of theme and language change events
 *
 */
public class UiHandlerInitializer implements Task {
	@Override
	public void execute() {
		Application.registerHandler(UiEvent.THEME_CHANGE, ThemeChangeHandler.class);
		Application.registerHandler(UiEvent.LANGUAGE_CHANGE, LanguageChangeHandler.class);
	}
}
