/*
 * Tab content made of one label whose foreground switches between a normal color and an active
 * color. The active flag keeps the last activate or deactivate state, so the color setters repaint
 * with the right one.
 */
package com.tortaro.a.tabs;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Label;

/**
 * A {@link TabContent} that displays a label, maybe in a different color when active.
 */
public class LabelTab implements TabContent {

	private final Label label;
	private Color normalColor;
	private Color activeColor;
	private boolean active;

	LabelTab(Label label) {
		this.label = label;
	}

	public void setText(String text) {
		label.setText(text);
		label.requestLayout();
	}

	public void setFont(Font font) {
		label.setFont(font);
		label.requestLayout();
	}

	public void setNormalColor(Color normalColor) {
		this.normalColor = normalColor;
		applyColor(active);
	}

	public void setActiveColor(Color activeColor) {
		this.activeColor = activeColor;
		applyColor(active);
	}

	/**
	 * Passing a null color to setForeground resets the label to its default foreground.
	 */
	private void applyColor(boolean selected) {
		if (selected) {
			label.setForeground(activeColor);
		} else {
			label.setForeground(normalColor);
		}
	}

	@Override
	public void activate() {
		active = true;
		applyColor(true);
	}

	@Override
	public void deactivate() {
		active = false;
		applyColor(false);
	}

}
