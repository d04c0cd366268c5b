/*
 * Swaps the side page list's cursor during drags: each drag event runs the inherited kinetic
 * handling, then shows the panning cursor, and a release restores the waiting cursor after the
 * inherited release logic.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.kinetic.KineticDragTracker;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;

/** 
 * Simply implements a drag cursor change for the side page list.
 */
public class DragCursorListener extends KineticDragTracker<SidePageListView> {
    
    public DragCursorListener(SidePageListView listView) {
        super(listView);
    }

    @Override
    public void onMouseDragged(final MouseEvent event, final Point prevCursor) {
        super.onMouseDragged(event, prevCursor);
        getTarget().setCursor(Theme.focusPanDraggingCursor);
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        super.mouseReleased(event);
        getTarget().setCursor(Theme.focusPanWaitingCursor);
    }

    @Override
    protected boolean acceptsPress(Point e) {
        // Every press point is accepted, so a drag can start anywhere in the list.
        return true;
    }

}
