package com.tortaro.anywherepad.ui.tooltip;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;

/**
 * Gives a figure exactly its parent's bounds and leaves it alone while it has no parent;
 * TooltipLayer uses it so its tooltip layer covers the parent layer.
 */
class ParentBoundsLocator implements Locator {

    final TooltipLayer owner;

    ParentBoundsLocator(TooltipLayer owner) {
        this.owner = owner;
    }

    @Override
    public void relocate(IFigure target) {
        if (target.getParent() != null) {
            target.setBounds(target.getParent().getBounds());
        }

    }
}
