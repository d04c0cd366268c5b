package com.tortaro.a.E.b.a.search.scope;

import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

/**
 * A rounded search result card whose preferred size counts its border, as later Draw2D GridLayouts do and
 * 3.2's leaves out (its calculatePreferredSize adds no insets): a card padded by its border was cut at the bottom.
 */
class CardBox extends RoundedRectangle {

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Insets insets = getInsets();
        return super.getPreferredSize(wHint, hHint).getExpanded(insets.getWidth(), insets.getHeight());
    }
}
