package com.tortaro.calendar.month;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;

/**
 * Listens to layout events within cells because text needs to be updated
 * after each layout.
 *
 */
class LayoutRefreshListener extends LayoutListener.Stub {

    @SuppressWarnings("synthetic-access")
    LayoutRefreshListener(final EventCellPanel calendarCellViewStub) {
        this.calendarCellViewStub = calendarCellViewStub;
    }

    final EventCellPanel calendarCellViewStub;

    /**
     * Runs after each layout, when getSize reflects the new bounds. updateText does nothing if the
     * width is unchanged.
     */
    @Override
    public void postLayout(final IFigure container) {
        calendarCellViewStub.updateText();
    }

}
