/*
 * Base for draw2d clickable toggles: the constructor routes every action event to the abstract
 * onClick, while select and deselect only set the selected state.
 */
package com.tortaro.anywherepad.ui.label;

import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Graphics;

public abstract class AbstractToggleFigure extends Clickable {
    public AbstractToggleFigure() {
        this.installClickListener();
    }

    private void installClickListener() {
        this.addActionListener(event -> this.onClick());
    }

    public void select() {
        this.setSelected(true);
    }

    public void deselect() {
        this.setSelected(false);
    }

    public abstract void onClick();

    /**
     * Empty override, so toggles never draw a border.
     */
    protected void paintBorder(Graphics graphics) {
    }
}
