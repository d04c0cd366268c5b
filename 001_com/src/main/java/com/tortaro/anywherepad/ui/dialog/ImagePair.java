package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.ImageSource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.theme.ThemeManager;

import java.util.Objects;

import org.eclipse.swt.graphics.Image;

/**
 * Text plus one icon name resolved two ways: a local ImageResource and the ThemeManager image.
 */
public class ImagePair {
	private final StringSupplier textSupplier;
	private final ImageSource localIcon;
	private final ImageSource sharedIcon;

	/**
	 * Constructor.
	 * 
	 * @param text supplier of the text
	 * @param icon name of the icon
	 */
	ImagePair(StringSupplier text, String icon) {
		this.textSupplier = Objects.requireNonNull(text);
		// A null icon fails here, before the ThemeManager lookup.
		this.localIcon = new ImageResource(Objects.requireNonNull(icon));
		this.sharedIcon = ThemeManager.getInstance().getImage(icon, false);
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return this.textSupplier.get();
	}

	/**
	 * @return the local icon image
	 */
	public Image getLocalIcon() {
		return this.localIcon.getImage();
	}

	public Image getSharedIcon() {
		return this.sharedIcon.getImage();
	}
}
