/*
 * Static helpers that convert a draw2d MouseEvent's x and y between the event source's coordinate
 * space and another figure's, going by way of absolute coordinates. dispatchTranslated applies
 * this around one handler call on the event object that other listeners also receive.
 */
package com.tortaro.anywherepad.ui.label;

import java.util.function.Consumer;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;

public class MouseEventTranslator {
    private MouseEventTranslator() {
    }

    // Passes the event on, optionally in the target's coordinates, and restores the original coordinates afterwards.
    static void dispatchTranslated(boolean translateCoord, IFigure target, Consumer<MouseEvent> cons, MouseEvent evt) {
        int originalX = evt.x;
        int originalY = evt.y;
        if (translateCoord) {
            translateToFigure(evt, target);
        }

        cons.accept(evt);
        evt.x = originalX;
        evt.y = originalY;
    }

    public static void translateToFigure(MouseEvent evt, IFigure targetFigure) {
        // Point.SINGLETON is draw2d's shared scratch point, so its values hold only until the next
        // user overwrites them; they are copied back into the event at once.
        Point temp = Point.SINGLETON;
        temp.x = evt.x;
        temp.y = evt.y;
        ((IFigure)evt.getSource()).translateToAbsolute(temp);
        targetFigure.translateToRelative(temp);
        evt.x = temp.x;
        evt.y = temp.y;
    }

    public static void translateFromFigure(MouseEvent evt, IFigure fromFigure) {
        Point temp = Point.SINGLETON;
        temp.x = evt.x;
        temp.y = evt.y;
        IFigure source = (IFigure)evt.getSource();
        // Reverse of translateToFigure: the coordinates are taken as relative to fromFigure and
        // end relative to the event source.
        fromFigure.translateToAbsolute(temp);
        source.translateToRelative(temp);
        evt.x = temp.x;
        evt.y = temp.y;
    }
}
