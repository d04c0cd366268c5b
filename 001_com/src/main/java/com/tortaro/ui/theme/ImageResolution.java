/*
 * Four display resolution tiers, each holding a name, an image folder suffix and a length scale
 * factor.
 */
package com.tortaro.ui.theme;

public enum ImageResolution {
	/**
	 * DisplayScale.scale multiplies by the scale and rounds up, e.g. 10 at HIGH gives ceil(12.5) =
	 * 13, at LOW ceil(7.5) = 8.
	 */
	XHIGH("xhigh", "xhires", 1.5F), HIGH("high", "hires", 1.25F), MEDIUM("medium", "medres", 1.0F), LOW("low", "lowres", 0.75F);

	private final String name;

	private final String folderSuffix;

	private final float scale;

	ImageResolution(String name, String folderSuffix, float scale) {
		this.name = name;
		this.folderSuffix = folderSuffix;
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	/** The setting's label, as the system information shows it: its name. */
	public String getLabel() {
		return name;
	}

	public String getFolderSuffix() {
		return folderSuffix;
	}

	public float getScale() {
		return scale;
	}
}
