/*
 * Checkbox-style toggle that draws the theme's checked or unchecked image at its location and
 * repaints after each state change. A click flips the state directly through setSelected, not
 * through select or deselect. Subclasses that override those two must therefore also override
 * onClick to involve them.
 */
package com.tortaro.anywherepad.ui.label;

import org.eclipse.draw2d.Graphics;

import com.tortaro.anywherepad.config.Theme;

public class SelectableFigure extends AbstractToggleFigure {
    public SelectableFigure() {
        this.refresh();
    }

    @Override
    public void select() {
        super.select();
        this.refresh();
    }

    @Override
    public void deselect() {
        super.deselect();
        this.refresh();
    }

    @Override
    public void onClick() {
        this.setSelected(!this.isSelected());
        this.refresh();
    }

    private void refresh() {
        this.repaint();
    }

    protected void paintFigure(Graphics graphics) {
        if (this.isSelected()) {
            graphics.drawImage(Theme.checkboxCheckedImage.getImage(), this.getLocation());
        } else {
            graphics.drawImage(Theme.checkboxUncheckedImage.getImage(), this.getLocation());
        }

    }
}
