package com.tortaro.calendar.month;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Selects the cell's date when the "more events" label is pressed.
 *
 */
class DayCellClickListener extends MouseListener.Stub {

    @SuppressWarnings("synthetic-access")
    DayCellClickListener(DayCell dayCell) {
        this.dayCell = dayCell;
    }

    final DayCell dayCell;

    @Override
    @SuppressWarnings("synthetic-access")
    public void mousePressed(final MouseEvent event) {
        // A press alone selects the date. Unlike event clicks, no press-to-release distance is
        // checked.
        dayCell.calendarView.monthView.selectDate(dayCell.date);
    }
}
