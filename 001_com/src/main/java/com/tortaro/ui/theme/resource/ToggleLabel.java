/*
 * CLabel that shows one of two image resources according to a selected flag, defaulting to shared
 * on and off icons; setSelected stores the flag and refreshes at once.
 */
package com.tortaro.ui.theme.resource;

import com.tortaro.ui.theme.Refreshable;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class ToggleLabel extends CLabel implements Refreshable {

    /**
     * Static, so every ToggleLabel shares these two resources and their loaded images.
     */
    private static final ImageResource OFF_ICON = new ImageResource("toggle_off.png");
    private static final ImageResource ON_ICON = new ImageResource("toggle_on.png");

    private boolean selected = false;
    private ImageResource offImage = OFF_ICON;
    private ImageResource onImage = ON_ICON;

    public ToggleLabel(Composite parent, int style) {
        super(parent, style);
    }

    public void setOffImage(ImageResource offImage) {
        this.offImage = offImage;
    }

    public void setOnImage(ImageResource onImage) {
        this.onImage = onImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        refreshUI();
    }

    /**
     * When the image for the current state is null, the label keeps whatever image it showed
     * before.
     */
    @Override
    public void refreshUI() {
        if (selected && onImage != null) {
            setImage(onImage.getImage());
        } else if (!selected && offImage != null) {
            setImage(offImage.getImage());
        }
    }
}
