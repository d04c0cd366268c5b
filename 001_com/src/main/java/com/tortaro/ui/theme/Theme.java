package com.tortaro.ui.theme;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * Stores information of each color theme.
 */
public enum Theme {

	DARK("dark"), LIGHT("light");

	private final String name;

	Theme(String name) {
		this.name = name;
	}

	/**
	 * @return Theme associated with the provided name; or {@link #DARK}, if no theme matches the provided name.
	 */
	public static Theme fromName(String name) {
		// Any other name, including null, maps to DARK.
		if (StringUtils.equals(name, LIGHT.getName())) {
			return LIGHT;
		} else {
			return DARK;
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * @return The Widget that allows user to turn the current theme to this.
	 */
	public CLabel createLabel(Composite parent) {
		// Each call creates a new label bound to this theme.
		return new ThemeToggleLabel(this, parent);
	}

	/**
	 * @return {@code true} if this is a dark theme; {@code false}; otherwise.
	 */
	public boolean isDark() {
		return this == DARK;
	}
}
