/*
 * Pairs each scroll direction with three arrow images: normal, disabled and selected (pressed).
 * Each ImageResource is built once per constant when the enum loads.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.ui.theme.resource.ImageResource;

public enum ArrowDirection {
	UP("sideviewer_arrowUp_white30.png", "sideviewer_arrowUp_white50_opacity30.png", "sideviewer_arrowUp_white30_selected.png"), DOWN(
			"sideviewer_arrowDown_white30.png", "sideviewer_arrowDown_white50_opacity30.png", "sideviewer_arrowDown_white30_selected.png");

	private ImageResource normalImage;
	private ImageResource disabledImage;
	private ImageResource selectedImage;

	/**
	 * The arguments are taken in the order normal, disabled, selected, matching the constant
	 * declarations above.
	 */
	ArrowDirection(String normalImage, String disabledImage, String selectedImage) {
		this.normalImage = new ImageResource(normalImage);
		this.disabledImage = new ImageResource(disabledImage);
		this.selectedImage = new ImageResource(selectedImage);
	}

	public ImageResource getNormalImage() {
		return normalImage;
	}

	public ImageResource getDisabledImage() {
		return disabledImage;
	}

	public ImageResource getSelectedImage() {
		return selectedImage;
	}

	/**
	 * Identity check on the enum constant; isDown is its mirror.
	 */
	public boolean isUp() {
		return this.equals(UP);
	}

	public boolean isDown() {
		return this.equals(DOWN);
	}
}
