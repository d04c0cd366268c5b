package com.tortaro.anywherepad.link;

/**
 * The viewer's pan settings that PanController reads: whether a touch gesture released with the
 * page at its top still animates (kinetic panning). It does unless the viewer is built otherwise.
 */
public class PanSettings {

	private final boolean enabled;

	public PanSettings(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
