/*
 * Label showing one of four checkbox images chosen from the checked and disabled flags. Each
 * setter stores its flag and then calls updateImage, so the image always matches the last state
 * set. The class is marked deprecated.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.StaticImageResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

@Deprecated
public class CheckboxLabel extends CLabel {
	// チェックボックス
	private static final ImageResource uncheckedImage = new StaticImageResource("postit_checkbox.png");
	private static final ImageResource checkedImage = new StaticImageResource("postit_checkbox_tick.png");
	private static final ImageResource disabledUncheckedImage = new StaticImageResource("postit_checkbox_disable.png");
	private static final ImageResource disabledCheckedImage = new StaticImageResource("postit_checkbox_tick_disable.png");

	/**
	 * Both flags start false, so the constructor shows the enabled, unchecked image.
	 */
	private boolean disabled = false;
	private boolean checked = false;

	public CheckboxLabel(Composite parent) {
		super(parent, SWT.NONE);
		updateImage();
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		// Also disables the SWT control, so it stops receiving user input.
		setEnabled(!disabled);
		updateImage();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateImage();
	}

	/**
	 * disabled takes priority: disabled and checked together show the disabled tick image.
	 */
	private void updateImage() {
		if(disabled) {
			setImage(checked ? disabledCheckedImage.getImage() : disabledUncheckedImage.getImage());
		} else {
			setImage(checked ? checkedImage.getImage() : uncheckedImage.getImage());
		}
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isChecked() {
		return checked;
	}
}
