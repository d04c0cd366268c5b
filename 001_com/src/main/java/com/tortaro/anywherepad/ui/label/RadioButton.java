/*
 * Radio-style toggle figure whose select and deselect are delegated to its RadioGroup. The group
 * keeps at most one button selected and sets the state back through setSelectedState. Each button
 * starts in a group of its own, and joinGroup moves another button into this one's group.
 */
package com.tortaro.anywherepad.ui.label;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.StaticImageResource;

import org.eclipse.draw2d.Graphics;

public class RadioButton extends AbstractToggleFigure {
    private static final ImageResource SELECTED_IMAGE = new StaticImageResource("radio_button_draw2d_selected.png");
    private static final ImageResource UNSELECTED_IMAGE = new StaticImageResource("radio_button_draw2d_unselected.png");
    /**
     * Package-private so that RadioGroup.handle can repoint it.
     */
    RadioGroup group = new RadioGroup();

    /**
     * Bypasses the group; RadioGroup calls it so that its selected field and the button state
     * agree.
     */
    void setSelectedState(boolean selected) {
        this.setSelected(selected);
        this.repaint();
    }

    @Override
    public void select() {
        this.getGroup().select(this);
    }

    @Override
    public void deselect() {
        this.getGroup().deselect(this);
    }

    @Override
    public void onClick() {
        // A click always selects and never toggles off; only deselect clears the state.
        this.select();
    }

    public RadioGroup getGroup() {
        if (this.group == null) {
            this.group = new RadioGroup();
        }

        return this.group;
    }

    /**
     * Puts other into this button's group; other is deselected in its previous group first.
     */
    public void joinGroup(RadioButton other) {
        if (other.isSelected()) {
            other.deselect();
        }
        // Only repoints other.group; this group's selected field is not changed.
        this.group.handle(other);
    }

    protected void paintFigure(Graphics graphics) {
        if (this.isSelected()) {
            // Drawn at the figure's location with the image for the current state.
            graphics.drawImage(SELECTED_IMAGE.getImage(), this.getLocation());
        } else {
            graphics.drawImage(UNSELECTED_IMAGE.getImage(), this.getLocation());
        }

    }
}
