/*
 * Resets a draw2d label's icon to the image its source currently gives whenever refreshUI runs; if
 * either is null it does nothing.
 */
package com.tortaro.ui.theme;

import com.tortaro.ui.theme.resource.ImageSource;

import org.eclipse.draw2d.Label;

public class LabelIconRefresher implements Refreshable {

	private final Label label;

	private final ImageSource icon;

	public LabelIconRefresher(Label label, ImageSource icon) {
		this.label = label;
		this.icon = icon;
	}

	@Override
	public void refreshUI() {
		if (this.label != null && this.icon != null)
			this.label.setIcon(this.icon.getImage());
	}
}
