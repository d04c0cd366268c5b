/*
 * Toolbar toggle button whose icon is a swatch of the current annotation color, generated by
 * ColorIconGenerator. It holds a ColorToolbarMenu that is exposed through a getter rather than
 * attached with setMenu as the other menu buttons do, and a ColorPickerItemStateListener tracks
 * its state.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.ColorPickerItemStateListener;
import com.tortaro.owlpad.ui.screen.viewer.color.menus.ColorToolbarMenu;
import com.tortaro.owlpad.ui.screen.viewer.color.utils.ColorIconGenerator;

import java.awt.Color;

public class ColorPickerButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = 6769387092940472100L;

	protected ColorToolbarMenu colorToolbarMenu;

    public ColorPickerButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setToolTipText("viewer.tooltip.annot_color");
        // The icon is set before the menu is built; when the data has no color yet,
        // OwlPadUIConst.DEFAULT_COLOR is drawn instead.
        setDefaultIcon();

		this.colorToolbarMenu = new ColorToolbarMenu(getData(), this);
    }

    private void setDefaultIcon() {
        Color color = this.getData().getColor();
        if (color == null) {
            color = OwlPadUIConst.DEFAULT_COLOR;
        }
        setColorIcon(color);
    }

    /**
     * Replaces the whole icon with a newly generated one for the given color; setDefaultIcon also
     * goes through here.
     */
    public void setColorIcon(Color color) {
        this.setIcon(ColorIconGenerator.generateIcon(color));
    }

    public final ColorToolbarMenu getColorToolbarMenu() {
        return colorToolbarMenu;
    }

    @Override
    protected ButtonStateListener createStateListener() {
        return new ColorPickerItemStateListener(this);
    }
}
