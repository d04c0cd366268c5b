/*
 * Pairs a Swing popup menu with a ColorPopupMenuHandler, which fills it with color items as soon
 * as the menu is built. getColor delegates to the handler, and subclasses decide how a chosen
 * color is fired and how the menu is disposed.
 */
package com.tortaro.owlpad.ui.screen.viewer.color;

import com.tortaro.owlpad.ui.screen.viewer.color.utils.ColorPopupMenuHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * A base class for color menus backed by a popup menu
 */
public abstract class ColorMenu {
	private ColorPopupMenuHandler popupMenuHandler;
	private JPopupMenu popupMenu;

	public ColorMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
		// The handler gets this while the base constructor runs, before any subclass fields are
		// set, and addMenuItems also runs at that point.
		this.popupMenuHandler = new ColorPopupMenuHandler(popupMenu, this);
		this.popupMenuHandler.addMenuItems();
	}

	public abstract void fireEvent(ActionEvent event);
	
	public Color getColor() {
		return popupMenuHandler.getColor();
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public abstract void dispose();
}
