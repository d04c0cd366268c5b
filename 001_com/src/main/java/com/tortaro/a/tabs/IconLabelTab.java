/*
 * Tab content made of a text label and an icon label whose foreground color and image switch
 * between an active pair and an inactive pair. The active flag remembers the last activate or
 * deactivate call, so each color or image setter reapplies the current state at once.
 */
package com.tortaro.a.tabs;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

/**
 * A {@link TabContent} that displays a label with different colors and images when active.
 */
public class IconLabelTab implements TabContent {

	private final Label label;
	private final Label icon;
	private boolean active;
	private Image inactiveImage;
	private Image activeImage;
	private Color inactiveColor;
	private Color activeColor;

	IconLabelTab(Label label, Label icon) {
		this.label = label;
		this.icon = icon;
	}

	public void setInactiveColor(Color inactiveColor) {
		this.inactiveColor = inactiveColor;
		updateState(active);
	}

	public void setActiveColor(Color activeColor) {
		this.activeColor = activeColor;
		updateState(active);
	}

	public void setText(String text) {
		label.setText(text);
		label.requestLayout();
	}

	public void setFont(Font font) {
		label.setFont(font);
		label.requestLayout();
	}

	public void setInactiveImage(Image inactiveImage) {
		this.inactiveImage = inactiveImage;
		updateState(active);
	}

	public void setActiveImage(Image activeImage) {
		this.activeImage = activeImage;
		updateState(active);
	}

	/**
	 * Requires the icon's layout data to be GridData, as IconTabFactory sets it; exclude drops a
	 * hidden icon from the grid so it takes no space.
	 */
	public void setIconVisible(boolean visible) {
		icon.setVisible(visible);
		((GridData) icon.getLayoutData()).exclude = !visible;
		icon.requestLayout();
	}

	private void updateState(boolean selected) {
		if (selected) {
			label.setForeground(activeColor);
			icon.setImage(activeImage);
		} else {
			label.setForeground(inactiveColor);
			icon.setImage(inactiveImage);
		}
		// A relayout is requested because a new image can change the icon's preferred size.
		icon.requestLayout();
	}

	@Override
	public void activate() {
		active = true;
		updateState(true);
	}

	@Override
	public void deactivate() {
		active = false;
		updateState(false);
	}

}
