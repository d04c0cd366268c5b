/*
 * Base for toolbar toggle buttons that can own a popup menu. The constructor applies the shared
 * toolbar size and look. An action listener opens the menu whenever a click leaves the button
 * selected.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadToggleButton;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Abstract class representing common methods and variables for all toolbar toggle buttons.
 * 
 */
public abstract class ToolbarToggleButton extends PadToggleButton {

	private static final long	serialVersionUID	= 1115865659025207369L;

	protected ToolbarPopupMenu	menu;

	public ToolbarToggleButton(int width, int height) {
		ToolbarUtils.setToolbarButtonAttributes(this, width, height, getIcon(), getText());
		addListeners();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The selected background is drawn first so the normal button painting puts the icon and
		// text on top.
		if (isSelected()) {
			ToolbarUtils.paintSelectedButton(g, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}

	private void addListeners() {
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu field is read on each click, so setMenu can come after construction;
				// without a menu, a click only toggles.
				if (isSelected() && menu != null) {
					menu.showMenu();
				}
			}
		});
	}

	protected void setMenu(ToolbarPopupMenu menu) {
		this.menu = menu;
	}

	public ToolbarPopupMenu getMenu() {
		return this.menu;
	}

}
