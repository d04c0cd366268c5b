/*
 * Holds two labels and reports each label's text as a name, or an empty string when that label is
 * unset.
 */
package com.tortaro.theme;

import com.tortaro.richtext.Label2;

public class ThemeColorPair {
	private Label2 primary;
	private Label2 secondary;

	public Label2 getPrimary() {
		return primary;
	}

	public void setPrimary(Label2 primary) {
		this.primary = primary;
	}

	public Label2 getSecondary() {
		return secondary;
	}

	public void setSecondary(Label2 secondary) {
		this.secondary = secondary;
	}

	public String getPrimaryName() {
		return primary != null ? primary.getText() : "";
	}

	public String getSecondaryName() {
		return secondary != null ? secondary.getText() : "";
	}

}
