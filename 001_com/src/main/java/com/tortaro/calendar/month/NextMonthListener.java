/*
 * On a mouse press, moves the panel's displayed month one month forward, then calls updateTitle so
 * the header text and any registered MonthView follow.
 */
package com.tortaro.calendar.month;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Listens for clicks on the next month button.
 *
 */
class NextMonthListener extends MouseListener.Stub {

    @SuppressWarnings("synthetic-access")
    NextMonthListener(final MonthCalendarPanel panel) {
        this.owner = panel;
    }

    final MonthCalendarPanel owner;

    @Override
    @SuppressWarnings("synthetic-access")
    public void mousePressed(MouseEvent event) {
        // plusMonths rolls the year over, so December becomes January of the next year.
        owner.displayedMonth = owner.displayedMonth.plusMonths(1);
        owner.updateTitle();
    }
}
