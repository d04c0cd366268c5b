/*
 * Handles mouse input on one side page thumbnail: press, drag and release are first passed to the
 * tracker returned by the viewer's createPageFactory(), so the list still pans, and a release with
 * no drag since the last press counts as a click that selects the page.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.ui.kinetic.ToolModelHolder;
import com.tortaro.pad.prefs.UserPrefs;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;

public class PageMouseListener extends ToolModelHolder<SidePageView> {

    /**
     * Cleared on each press and set by any drag event; mouseReleased reads it to tell a click from
     * a pan.
     */
    private boolean dragged;

    public PageMouseListener(SidePageView target) {
        super(target);
    }

    @Override
    public void onMousePressed(MouseEvent event) {
        this.getModel().getViewer().createPageFactory().mousePressed(event);
        dragged = false;
    }

    @Override
    public void onMouseDragged(MouseEvent event, Point prevCursor) {
        this.getModel().getViewer().createPageFactory().mouseDragged(event);
        dragged = true;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        this.getModel().getViewer().createPageFactory().mouseReleased(event);
        // a click without dragging selects the page
        if (!dragged) {
            if (getModel().getPageIndex() >= 0) {
                onPageSelected(getModel().getPageIndex());
            }
        }

    }

    /**
     * Unless the figure is paused while enabled and not in multi-select mode, the page becomes
     * active and the dirty flag is cleared. Multi-select then hands the row to the selection
     * handler; otherwise the index is stored in user prefs and saved.
     */
    protected void onPageSelected(int pageIndex) {
        if (this.getToolFigure().isEnabled() && !this.getToolFigure().isMultiSelect()) {
            if (this.getToolFigure().isPaused()) {
                this.getToolFigure().setPaused(true);
                return;
            } else {
                this.getToolFigure().setSelectedPage(pageIndex);
            }
        }

        this.getToolFigure().setActivePage(pageIndex);
        if (this.getToolFigure().isDirty())
            this.getToolFigure().setDirty(false);

        int row = this.getToolFigure().getRowIndex(pageIndex);

        if (this.getToolFigure().isEnabled() && this.getToolFigure().isMultiSelect()) {
            this.getToolFigure().setSelectedRow(row);
            this.getToolFigure().getSelectionHandler().handleSelection(row, pageIndex);
        } else {
            UserPrefs.getInstance().setHostFilePeerLimit(pageIndex);
            UserPrefs.getInstance().save();
        }
    }

}
