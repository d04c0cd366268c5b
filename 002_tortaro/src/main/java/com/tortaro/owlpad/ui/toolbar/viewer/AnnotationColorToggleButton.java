package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.color.menus.ColorToolbarMenu;

/**
 * Base class for buttons that have a color as a menu: (Highlight, Freehand)
 * 
 */
public abstract class AnnotationColorToggleButton extends AnnotationToggleButton {

	/** standard UID */
	private static final long serialVersionUID = -6231581616753027856L;

	/**
	 * Basic constructor
	 * 
	 * @param data
	 *            The ViewerData of this button
	 */
	public AnnotationColorToggleButton(ViewerEventManager eventManager,
			ViewerData data) {
		// Subclasses must supply the color menu through getColorToolbarMenu.
		super(eventManager, data);

	}

	/**
	 * @return the colorToolbarMenu instance of this annotation button
	 */
	public abstract ColorToolbarMenu getColorToolbarMenu();

}
