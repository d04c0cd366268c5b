package com.tortaro.calendar.month;

import java.time.YearMonth;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Listens for clicks on the today button and switches to the current month
 *
 */
class TodayListener extends MouseListener.Stub {

    @SuppressWarnings("synthetic-access")
    TodayListener(MonthCalendarPanel panel) {
        this.owner = panel;
    }

    final MonthCalendarPanel owner;

    @Override
    @SuppressWarnings("synthetic-access")
    public void mousePressed(MouseEvent event) {
        // Uses the system clock in the default time zone. Clicking while already on this month
        // still notifies the view.
        owner.displayedMonth = YearMonth.now();
        owner.updateTitle();
    }
}
