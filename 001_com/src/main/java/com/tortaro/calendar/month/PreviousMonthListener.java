/*
 * On a mouse press, moves the panel's displayed month one month back, then calls updateTitle so
 * the header text and any registered MonthView follow.
 */
package com.tortaro.calendar.month;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Listens for clicks on the previous month button.
 *
 */
class PreviousMonthListener extends MouseListener.Stub {

    @SuppressWarnings("synthetic-access")
    PreviousMonthListener(MonthCalendarPanel panel) {
        this.owner = panel;
    }

    final MonthCalendarPanel owner;

    @Override
    @SuppressWarnings("synthetic-access")
    public void mousePressed(MouseEvent event) {
        // minusMonths rolls the year back, so January becomes December of the previous year.
        owner.displayedMonth = owner.displayedMonth.minusMonths(1);
        owner.updateTitle();
    }
}
