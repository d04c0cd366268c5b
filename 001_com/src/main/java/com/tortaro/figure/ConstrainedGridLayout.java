/*
 * Grid layout that also drops a removed figure's stored constraint during removal.
 */
package com.tortaro.figure;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;

public class ConstrainedGridLayout extends GridLayout {
    @Override
    public void remove(IFigure figure) {
        constraints.remove(figure);
        super.remove(figure);
    }
}
