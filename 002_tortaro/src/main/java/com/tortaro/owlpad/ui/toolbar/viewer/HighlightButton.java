package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.AnnotationColorPickerItemStateListener;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.screen.viewer.color.menus.ColorToolbarMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import java.awt.Color;

import javax.swing.Icon;

/**
 * The Highlight button in the {@link com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar}
 * 
 */
public class HighlightButton extends AnnotationColorToggleButton {

	/** standard UID */
	private static final long serialVersionUID = -2142691134660341971L;

	/** the ColorToolbarMenu for this button instance */
	protected ColorToolbarMenu colorToolbarMenu;

	/**
	 * Basic constructor
	 * 
	 * @param eventManager
	 *            The ViewerEventManager associated with this button
	 * @param data
	 *            The ViewerData of this button
	 */
	public HighlightButton(ViewerEventManager eventManager, ViewerData data) {
		super(eventManager, data);

		setToolTipText("viewer.tooltip.highlight");

		// This writes green as the shared highlight color into the viewer data every time a button
		// is built.
		setDefaultColorIcon();

		// The menu is built last, after the default color is in place.
		colorToolbarMenu = new ColorToolbarMenu(getData(), this);
	}

	/**
	 * Sets the default icon and highlight color (green) for this button.
	 */
	private void setDefaultColorIcon() {
		setIcon(ToolbarUtils.ICON_VIEWER_HIGHLIGHT_GREEN);
		getData().setHighlightColor(Color.GREEN);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tortaro.owlpad.ui.toolbar.viewer.AnnotationToggleButton#getAnnotationMode
	 * ()
	 */
	@Override
	public AnnotationMode getAnnotationMode() {
		return AnnotationMode.HIGHLIGHT;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tortaro.owlpad.ui.toolbar.viewer.AnnotationColorToggleButton#getColorToolbarMenu
	 * ()
	 */
	@Override
	public final ColorToolbarMenu getColorToolbarMenu() {

		return colorToolbarMenu;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.AbstractButton#getIcon()
	 */
	@Override
	public Icon getIcon() {
		if(isSelected()){
			// While selected, the icon set by color choice (green at first) is shown; otherwise
			// the plain highlight icon.
			return super.getIcon();
		} else {
			return ToolbarUtils.ICON_VIEWER_HIGHLIGHT;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tortaro.owlpad.ui.toolbar.viewer.AnnotationToggleButton#createStateListener
	 * ()
	 */
	@Override
	protected ButtonStateListener createStateListener() {
		// The color picker listener is used here in place of the base annotation tool listener.
		return new AnnotationColorPickerItemStateListener(this, getAnnotationMode());
	}

}
