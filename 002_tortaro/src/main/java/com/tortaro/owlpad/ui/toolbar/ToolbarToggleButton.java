/*
 * Base for toolbar toggle buttons that open a popup menu. ToolbarUtils sets the size, a selected
 * button gets a painted selected background under its normal content, and turning the button on
 * shows the menu a subclass has set.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadToggleButton;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

public abstract class ToolbarToggleButton extends PadToggleButton {

	private static final long serialVersionUID = 1115865659025207369L;

	protected ToolbarPopupMenu menu;

	public ToolbarToggleButton(final int width, final int height) {
		super();
        ToolbarUtils.setToolbarButtonAttributes(this, width, height, getIcon(), getText());
        addListeners();
	}
	
    public ToolbarToggleButton(final int width, final int height, Icon icon) {
		super(icon);
		ToolbarUtils.setToolbarButtonAttributes(this, width, height, getText());
		addListeners();
	}
    
    @Override
    protected void paintComponent(final Graphics g) {
		if (isSelected()) {
			// Painted before super, so the icon and text draw over the selected background.
			ToolbarUtils.paintSelectedButton(g, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}

	private void addListeners() {
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the switch to selected opens the menu; deselecting does nothing here, and
				// nothing happens while no menu is set.
				if (isSelected() && menu != null) {
					menu.showMenu();
				}
			}
		});
	}
	
    protected void setMenu(final ToolbarPopupMenu menu) {
		this.menu = menu;
	}
	
	public ToolbarPopupMenu getMenu() {
		return menu;
	}
	
    @Override
    protected void processEvent(final AWTEvent e) {
        // Sets the hand cursor each time the mouse enters, then lets normal event handling
        // continue.
        if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        
        super.processEvent(e);
    }
}
